/*
 * Settings screen that stores its values under CloudsWallpaper.settingsName and loads one of two
 * preference layouts. It publishes the scenery list and the option checkboxes as static fields. In
 * the paid-build branch the checkboxes are enabled only when the full-version flag is set. The
 * scenery listener runs once by hand on the current value before it is attached, so the screen
 * starts out matching the stored choice. The activity listens for shared-preference changes from
 * onCreate until onDestroy.
 */
package memento.thunderstorm.free.livewallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import unnamed.RateClickListener;
import unnamed.SceneryChangeListener;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static ListPreference sceneryList;
	public static CheckBoxPreference moonPref, sunPref, rainPref, thunderPref, thunderTouchPref;
	public static PreferenceScreen ratePref;

	public SettingsActivity() {
		super();
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before addPreferencesFromResource, so the inflated preferences read and
		// write the wallpaper's settings file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(CloudsWallpaper.settingsName);

		if ( CloudsWallpaper.isPaidBuild() ) {

			addPreferencesFromResource(R.xml.wallpaper_settings_f);

			// Load the layers and set initial state
			sceneryList = (ListPreference) findPreference("list_scenery");
			moonPref = (CheckBoxPreference) findPreference("checkbox_moon");
			sunPref = (CheckBoxPreference) findPreference("checkbox_sun");
			rainPref = (CheckBoxPreference) findPreference("checkbox_rain");
			thunderPref = (CheckBoxPreference) findPreference("checkbox_thunderbolt");
			thunderTouchPref = (CheckBoxPreference) findPreference("checkbox_thunderbolt_on_touch");

			// isFullEnabled reads CloudsWallpaper's static preferences, which stay null until
			// setPreferences is called; in that case it falls back to fullEnabledDefault.
			if ( CloudsWallpaper.isFullEnabled() ) {

				moonPref.setEnabled(true);
				sunPref.setEnabled(true);
				rainPref.setEnabled(true);
				thunderPref.setEnabled(true);
				thunderTouchPref.setEnabled(true);

			} else {

				// Without the full version, the scenery is reset to the first entry, and the
				// summary is set by hand to that entry's label.
				sceneryList.setValueIndex(0);
				sceneryList.setSummary(sceneryList.getEntries()[0]);
				moonPref.setEnabled(false);
				sunPref.setEnabled(false);
				rainPref.setEnabled(false);
				thunderPref.setEnabled(false);
				thunderTouchPref.setEnabled(false);

			}

		} else {
		
			// Load the customized static option preference list prefs
			addPreferencesFromResource(R.xml.wallpaper_settings);

			// Load the customized static scenery preference list
			sceneryList = (ListPreference) findPreference("list_scenery");
			moonPref = (CheckBoxPreference) findPreference("checkbox_moon");
			sunPref = (CheckBoxPreference) findPreference("checkbox_sun");
			rainPref = (CheckBoxPreference) findPreference("checkbox_rain");
			thunderPref = (CheckBoxPreference) findPreference("checkbox_thunderbolt");
			thunderTouchPref = (CheckBoxPreference) findPreference("checkbox_thunderbolt_on_touch");

		}

		// Both layouts must define intent_rate; otherwise findPreference returns null and the next
		// line throws.
		ratePref = (PreferenceScreen) getPreferenceManager().findPreference("intent_rate");
		ratePref.setOnPreferenceClickListener(new RateClickListener(this));
		
		Preference.OnPreferenceChangeListener sceneryListener = new SceneryChangeListener(this);

		// This direct call applies the stored scenery value at startup. Once it is registered, the
		// listener only reacts to later user changes.
		sceneryListener.onPreferenceChange(sceneryList, sceneryList.getValue());

		sceneryList.setOnPreferenceChangeListener(sceneryListener);

		// Listen to any changes
		getPreferenceManager().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		// This undoes the registration made in onCreate, so preference edits stop calling back
		// into a destroyed activity.
		getPreferenceManager().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * The activity is registered for changes, but nothing happens here when one arrives.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	}

}
