/*
 * strike records the touch point, sets active and starts a new daemon worker that clears active
 * after 400 ms; draw shows the bitmap only while active is set.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import memento.thunderstorm.free.livewallpaper.R;

/**
 * A thunderbolt shown centred on the touch point; its worker ends it after a short time.
 */
public class TouchLightningSprite extends Sprite implements Runnable {
	private final Bitmap bitmap = bitmaps.get(R.drawable.touch_bolt);
	private float positionY;
	/**
	 * Volatile because the worker thread clears it while the drawing thread reads it.
	 */
	volatile boolean active;

	static void loadBitmaps(Resources resources, BitmapFactory.Options options) {
		decode(resources, options, R.drawable.touch_bolt);
	}

	static void recycleBitmaps() {
		recycle(R.drawable.touch_bolt);
	}

	TouchLightningSprite(float depth) {
		super(depth);
	}

	void strike(float x, float y) {
		positionX = x;
		positionY = y;
		active = true;
		startWorker(this);
	}

	@Override
	public void run() {
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			// woken by resumeWorkers
		}
		active = false;
	}

	@Override
	public void draw(Canvas canvas) {
		if (active) {
			// Subtracting half the bitmap's size centres the bolt on the touch point; halves of
			// odd sizes round down.
			canvas.drawBitmap(bitmap, positionX - bitmap.getWidth() / 2, positionY - bitmap.getHeight() / 2, null);
		}
	}
}
