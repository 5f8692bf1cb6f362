/*
 * Opens the store page of whichever package is running, built from the activity's own package
 * name, when the rate preference is clicked.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import memento.thunderstorm.free.livewallpaper.SettingsActivity;

/**
 * Opens this app's own store page.
 */
public final class RateClickListener implements Preference.OnPreferenceClickListener {
	private final SettingsActivity activity;

	public RateClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		// Returning true marks the click as handled.
		return true;
	}
}
