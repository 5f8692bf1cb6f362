package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;

/**
 * Opens the link that the clicked row carries as its tag.
 */
public final class LinkClickListener implements View.OnClickListener {
	private final Activity activity;

	/**
	 * preference is not kept. Only the activity is used.
	 */
	public LinkClickListener(Preference preference, Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View row) {
		// The row's tag must be a String. Any other type makes the cast throw.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) row.getTag())));
	}
}
