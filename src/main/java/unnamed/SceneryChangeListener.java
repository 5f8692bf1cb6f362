package unnamed;

import android.preference.Preference;

import memento.thunderstorm.free.livewallpaper.SettingsActivity;

/**
 * Shows the chosen scenery as the list's summary and lets the new value be saved.
 */
public final class SceneryChangeListener implements Preference.OnPreferenceChangeListener {
	/**
	 * The activity is not kept.
	 */
	public SceneryChangeListener(SettingsActivity activity) {
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue must be a CharSequence, or the cast throws.
		preference.setSummary((CharSequence) newValue);
		return true;
	}
}
