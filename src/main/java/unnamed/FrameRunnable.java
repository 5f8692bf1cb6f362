package unnamed;

/**
 * Draws the next frame of its engine.
 */
final class FrameRunnable implements Runnable {
	private final WallpaperEngine engine;

	FrameRunnable(WallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		// Each run draws exactly one frame.
		engine.drawFrame();
	}
}
