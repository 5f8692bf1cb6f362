/*
 * Checks the welcome screen once per button of the row that holds the what's-new button: a fresh
 * activity shows the versioned label, the click opens the expected page or none, and the activity
 * finishes either way.
 */
package memento.thunderstorm.free.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void welcomeScreenShowsVersionAndEachButtonCloses() {
		// Entry i is the page the button at index i must open; null means that button starts no
		// activity.
		String[] opened = { "https://example.com/thunderstorm/whats-new", "https://example.com/thunderstorm/how-to", null };
		for (int i = 0; i < opened.length; i++) {
			MainActivity activity = Robolectric.setupActivity(MainActivity.class);
			Button whatsNew = activity.findViewById(R.id.whatsNew);
			assertEquals("What's new (v1.0)", whatsNew.getText().toString());

			((ViewGroup) whatsNew.getParent()).getChildAt(i).performClick();
			Intent viewer = shadowOf(activity).getNextStartedActivity();
			if (opened[i] == null) {
				assertNull(viewer);
			} else {
				assertEquals(Intent.ACTION_VIEW, viewer.getAction());
				assertEquals(opened[i], viewer.getDataString());
			}
			assertTrue(activity.isFinishing());
		}
	}
}
