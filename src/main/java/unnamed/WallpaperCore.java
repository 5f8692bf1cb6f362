package unnamed;

import android.os.Handler;

/**
 * What DelayedStarter starts: it prepares and initializes the owner, then has the first frame
 * drawn after startDelay ms, and cleans up when cleanupEnabled.
 */
abstract class WallpaperCore {
	/**
	 * These are static, so one delay and one switch apply to every owner.
	 */
	static long startDelay;
	static boolean cleanupEnabled;

	Handler handler;
	Cleaner cleaner;

	interface Cleaner {
		void clean();
	}

	abstract void prepare();

	abstract void initialize();

	abstract void drawFirstFrame();
}
