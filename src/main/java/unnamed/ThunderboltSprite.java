package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.concurrent.atomic.AtomicInteger;

import memento.thunderstorm.free.livewallpaper.R;

/**
 * A thunderbolt whose worker waits a random few seconds, then shows it briefly at a random place.
 */
class ThunderboltSprite extends Sprite implements Runnable {
	private static final int[] drawables = { R.drawable.t1, R.drawable.t2, R.drawable.t3 };

	// Number of thunderbolts showing now; clouds are lit while it is above zero
	static final AtomicInteger flashes = new AtomicInteger();

	private final Bitmap bitmap;
	private float positionY;
	volatile boolean visible;

	static void loadBitmaps(Resources resources, BitmapFactory.Options options) {
		decode(resources, options, drawables);
	}

	static void recycleBitmaps() {
		recycle(drawables);
	}

	ThunderboltSprite(int bolt, float depth) {
		super(depth);
		bitmap = bitmaps.get(bolt);
		// The worker starts only after bitmap is set, because run reads its width.
		startWorker(this);
	}

	/**
	 * Sleeps sleepTime while it is set (paused), else a random 1 to 5 seconds, then flashes for
	 * 300 ms. An interrupt from resumeWorkers ends the wait or the flash early.
	 */
	@Override
	public void run() {
		while (true) {
			try {
				// While paused it sleeps sleepTime (3600000 ms while hidden), until an interrupt
				// wakes it.
				Thread.sleep(sleepTime > 0 ? sleepTime : 1000 + random.nextInt(4000));
				// sleepTime is read again after the sleep, so a pause set during the wait shows no
				// flash.
				if (sleepTime == 0) {
					// This keeps the whole bolt inside the width. With a 1080 px screen and a 200
					// px bolt, x falls in [0, 880).
					positionX = random.nextFloat() * (screenWidth - bitmap.getWidth());
					// The bolt appears only in the top third of the screen.
					positionY = random.nextFloat() * screenHeight / 3;
					visible = true;
					// Each bolt counts once, so several bolts can light the clouds at the same
					// time.
					flashes.incrementAndGet();
					Thread.sleep(300);
				}
			} catch (InterruptedException e) {
				// woken by resumeWorkers
			}
			// This runs outside the try, so an interrupt during the 300 ms still hides the bolt
			// and lowers flashes once.
			if (visible) {
				visible = false;
				flashes.decrementAndGet();
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (visible) {
			canvas.drawBitmap(bitmap, positionX, positionY, null);
		}
	}
}
