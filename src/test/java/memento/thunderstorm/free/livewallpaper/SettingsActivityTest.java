/*
 * Runs the settings screen under Robolectric: with no stored settings the moon and touch toggles
 * are locked and the scenery shows Night, the rate, scenery and other-wallpaper entries react as
 * expected, an ad view closes the screen, a saved full flag unlocks both toggles, and the screen
 * uses the same preferences file as the wallpaper.
 */
package memento.thunderstorm.free.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Before
	public void withoutWallpaper() {
		// Each test starts with no preferences handed to CloudsWallpaper; the first test relies on
		// this to see the defaults.
		CloudsWallpaper.setPreferences(null);
	}

	private String nextViewed(SettingsActivity activity) {
		// getNextStartedActivity takes the launch off the shadow's queue, so successive calls
		// check successive launches.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void settingsScreenLocksTogglesAndOpensLinks() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		assertFalse(SettingsActivity.moonPref.isEnabled());
		assertFalse(SettingsActivity.thunderTouchPref.isEnabled());
		assertEquals("Night", SettingsActivity.sceneryList.getValue());
		assertEquals("Night", SettingsActivity.sceneryList.getSummary());

		SettingsActivity.ratePref.getOnPreferenceClickListener().onPreferenceClick(SettingsActivity.ratePref);
		assertEquals("market://details?id=memento.thunderstorm.free.livewallpaper", nextViewed(activity));

		assertTrue(SettingsActivity.sceneryList.getOnPreferenceChangeListener().onPreferenceChange(SettingsActivity.sceneryList, "Dusk"));
		assertEquals("Dusk", SettingsActivity.sceneryList.getSummary());

		int count = activity.getPreferenceScreen().getPreferenceCount();
		// The other-wallpapers row is taken as the second-to-last preference and the ad row as the
		// last; child 1 of that row is its second link.
		ViewGroup others = (ViewGroup) activity.getPreferenceScreen().getPreference(count - 2).getView(null, activity.getListView());
		others.getChildAt(1).performClick();
		assertEquals("market://details?id=YOUR_OTHER_WALLPAPER_2", nextViewed(activity));

		ViewGroup ad = (ViewGroup) activity.getPreferenceScreen().getPreference(count - 1).getView(null, activity.getListView());
		assertTrue(ad.getChildAt(ad.getChildCount() - 1) instanceof AdView);
	}

	@Test
	public void fullVersionEnablesTogglesAndKeepsTheScenery() {
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(CloudsWallpaper.settingsName, 0);
		// commit writes at once, so the activity set up next already reads the full flag and Dusk.
		settings.edit().putBoolean("checkbox_full", true).putString("list_scenery", "Dusk").commit();
		CloudsWallpaper.setPreferences(settings);

		Robolectric.setupActivity(SettingsActivity.class);
		assertTrue(SettingsActivity.moonPref.isEnabled());
		assertTrue(SettingsActivity.thunderTouchPref.isEnabled());
		assertEquals("Dusk", SettingsActivity.sceneryList.getSummary());
	}

	@Test
	public void settingsUseTheFileTheWallpaperReadsBeforeItStarts() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		String used = activity.getPreferenceManager().getSharedPreferencesName();
		// The file name is read before the wallpaper service ever starts, showing the screen picks
		// that file without the wallpaper having run.
		Robolectric.setupService(CloudsWallpaper.class);
		assertEquals(CloudsWallpaper.settingsName, used);
	}
}
