/*
 * Wallpaper service whose public static fields hold the scene state and settings: visibility
 * flags, scroll offsets, layers, sprite lists and the update thread, so other classes can reach
 * them without an instance. onCreateEngine gives each new engine this service as its owner. Stored
 * settings are reachable only after setPreferences has been called; until then isFullEnabled
 * returns fullEnabledDefault.
 */
package memento.thunderstorm.free.livewallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

import java.util.ArrayList;

import unnamed.CloudSprite;
import unnamed.MoonLayer;
import unnamed.RainLayer;
import unnamed.Sprite;
import unnamed.TouchLightningSprite;
import unnamed.WallpaperEngine;

public class CloudsWallpaper extends WallpaperService {

	/**
	 * isPaidBuild always returns true, so this always picks the first name; the second branch is
	 * never taken.
	 */
	public static String settingsName = isPaidBuild() ? "memento.thunderstorm.free.livewallpaper.settings" : "memento.thunderstorm.livewallpaper.settings";

	public static float offsetX = 0, dragOffsetX = 0;
	public float touchX = 0, touchStartX = 0;

	public static int sampleSize = 1;
	public static int updateSleepTime = 10;
	public static boolean showRain = true, showThunderbolts = true, thunderboltOnTouch = false, showMoon = true,
			showSun = false, fullEnabledDefault = false;
	public static Bitmap background;
	public static String storeKey = "YOUR_API_KEY";
	
	private static SharedPreferences preferences;

	public static TouchLightningSprite touchLightning;
	public static MoonLayer moon;
	public static RainLayer rain;

	public static Thread updateThread;

	public static boolean rainVisible, thunderboltsVisible, touchLightningEnabled, moonVisible,
	visible;

	public static ArrayList<CloudSprite> cloudList;
	public static ArrayList<Sprite> thunderboltList;
	public static ArrayList<Sprite> spriteList;

	public static void setPreferences(SharedPreferences preferences) {
		CloudsWallpaper.preferences = preferences;
	}

	public static boolean isPaidBuild() {
		return true;
	}
	
	/**
	 * Reads checkbox_full from the stored preferences. If setPreferences has not been called,
	 * preferences is null, and the caught NullPointerException leaves fullEnabledDefault as the
	 * result.
	 */
	public static boolean isFullEnabled() {

		boolean fullVersionEnabled = fullEnabledDefault;
		
		try {
			fullVersionEnabled = preferences.getBoolean("checkbox_full", fullEnabledDefault);
		} catch (NullPointerException e) {
			// do nothing
		}

		return fullVersionEnabled;
	}
	
	public static SharedPreferences getPreferences() {
		return preferences;
	}

	public CloudsWallpaper() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		if ( isPaidBuild() ) {
			// settingsName already holds this value from its initializer, so SettingsActivity uses
			// the same file even before this service has been created.
			settingsName = "memento.thunderstorm.free.livewallpaper.settings";
			// These assignments put the feature flags back to their declared initial values each
			// time the service is created; only storeKey gets a value different from its
			// initializer.
			showRain = true;
			showThunderbolts = true;
			thunderboltOnTouch = false;
			showMoon = true;
			showSun = false;
			storeKey = "YOUR_FREE_VERSION_API_KEY";
		}
		
	}

	@Override
	public Engine onCreateEngine() {
		// Each engine the system requests is built around this service instance.
		return new WallpaperEngine(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
