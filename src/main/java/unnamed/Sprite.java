package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.HashMap;
import java.util.Random;

/**
 * Base of every layer drawn over the background. Layers are drawn in order of depth, lowest first;
 * a nearer layer (higher depth) moves more when the scene is dragged.
 */
public abstract class Sprite {
	/**
	 * These are shared by every sprite and read by each resize, so they must be set before any
	 * layer is built or resized.
	 */
	public static int screenWidth, screenHeight;
	public static boolean committingDrag;

	/**
	 * A single generator is shared by every sprite and its worker threads.
	 */
	static final Random random = new Random();

	// Decoded drawables by resource id, filled by each layer's loadBitmaps
	static final HashMap<Integer, Bitmap> bitmaps = new HashMap<>();

	public Thread worker;
	/**
	 * It is written from outside and read by the worker on each pass, hence volatile. A value of 0
	 * means running.
	 */
	public volatile long sleepTime;
	public float positionX, dragOffsetX;
	final float depth;

	Sprite(float depth) {
		this.depth = depth;
	}

	public abstract void draw(Canvas canvas);

	static void decode(Resources resources, BitmapFactory.Options options, int... ids) {
		for (int id : ids) {
			// A second decode of the same id replaces the entry, and the earlier bitmap is not
			// recycled here.
			bitmaps.put(id, BitmapFactory.decodeResource(resources, id, options));
		}
	}

	static void recycle(int... ids) {
		for (int id : ids) {
			Bitmap bitmap = bitmaps.remove(id);
			// Ids that were never decoded, or were already recycled, are skipped.
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Starts the worker of this sprite as a daemon thread.
	 */
	void startWorker(Runnable runnable) {
		// Each call starts a fresh thread and overwrites worker. An earlier thread keeps running.
		worker = new Thread(runnable);
		worker.setDaemon(true);
		worker.start();
	}
}
