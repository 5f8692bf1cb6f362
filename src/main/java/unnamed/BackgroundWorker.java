package unnamed;

import memento.thunderstorm.free.livewallpaper.CloudsWallpaper;

/**
 * The update thread: moves clouds and rain, and turns the drag in progress into the offsets of the
 * clouds, the moon and the background, then sleeps updateSleepTime ms or until interrupted.
 */
final class BackgroundWorker implements Runnable {
	/**
	 * The worker only reads the engine, through engine.wallpaper, for the touch positions of the
	 * drag.
	 */
	private final WallpaperEngine engine;

	BackgroundWorker(WallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		while (true) {
			for (CloudSprite sprite : CloudsWallpaper.cloudList) {
				sprite.move();
			}
			CloudsWallpaper.rain.move();

			// While committingDrag is set, the offsets are left as they are, so this thread does
			// not rewrite them during that step.
			if (!Sprite.committingDrag) {
				// A layer moves by an eighth of the drag per unit of depth; the background least
				float drag = engine.wallpaper.touchX - engine.wallpaper.touchStartX;
				// A drag of 80 px gives a depth-6 cloud 60, a depth-2 cloud 20, the moon 10 and
				// the background 80 / 16 = 5.
				for (CloudSprite sprite : CloudsWallpaper.cloudList) {
					sprite.dragOffsetX = drag * sprite.depth / 8;
				}
				CloudsWallpaper.moon.dragOffsetX = drag * CloudsWallpaper.moon.depth / 8;
				CloudsWallpaper.dragOffsetX = drag / 16;
			}

			// An interrupt only cuts the sleep short. The loop never exits.
			try {
				Thread.sleep(CloudsWallpaper.updateSleepTime);
			} catch (InterruptedException e) {
				// woken by resumeWorkers
			}
		}
	}
}
