/*
 * Runnable that first prepares and then initializes a WallpaperCore. Unless it was built as
 * delayed, it then posts a first-frame task on the owner's handler after WallpaperCore.startDelay.
 * Last, it runs the owner's cleaner when WallpaperCore.cleanupEnabled is set.
 */
package unnamed;

import android.content.Context;

final class DelayedStarter implements Runnable {
	
	final WallpaperCore owner;
	
    private boolean delayed;
    final Context context;
    
	DelayedStarter(WallpaperCore owner, boolean delayed, Context context) {
		this.owner = owner;
		this.delayed = delayed;
		this.context = context;
	}

	@Override
	public final void run() {
            owner.prepare();

            owner.initialize();

            if (!delayed) {

                    // Start first frame drawing after a short delay
                    owner.handler.postDelayed(new DelayedRunnable(this), WallpaperCore.startDelay);
            }

            if (WallpaperCore.cleanupEnabled) {

                    owner.cleaner.clean();
            }
	}
}
