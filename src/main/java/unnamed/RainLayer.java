package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import memento.thunderstorm.free.livewallpaper.R;

/**
 * Rain drops falling over the whole scene, in front of the clouds.
 */
public class RainLayer extends Sprite {
	private final Bitmap bitmap = bitmaps.get(R.drawable.rain);
	// x and y of each drop, one pair after another
	private float[] drops;

	static void loadBitmaps(Resources resources, BitmapFactory.Options options) {
		decode(resources, options, R.drawable.rain);
	}

	static void recycleBitmaps() {
		recycle(R.drawable.rain);
	}

	RainLayer() {
		super(6.5F);
		resize();
	}

	/**
	 * Scatters one drop per 2000 square pixels of the screen.
	 */
	void resize() {
		// A 1080 x 1920 screen gives 2073600 / 2000 = 1036 drops, which is 2072 floats.
		float[] scattered = new float[2 * (screenWidth * screenHeight / 2000)];
		for (int i = 0; i < scattered.length; i += 2) {
			scattered[i] = random.nextFloat() * screenWidth;
			scattered[i + 1] = random.nextFloat() * screenHeight;
		}
		// The array is built locally and then assigned whole, and move and draw each read drops
		// once into a local.
		drops = scattered;
	}

	void move() {
		float[] falling = drops;
		// Odd indexes hold the y values. Only y changes, by 12 px per update.
		for (int i = 1; i < falling.length; i += 2) {
			falling[i] += 12;
			if (falling[i] > screenHeight) {
				// The drop restarts its full height above the top, so it falls back into view.
				falling[i] = -bitmap.getHeight();
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		float[] falling = drops;
		for (int i = 0; i < falling.length; i += 2) {
			canvas.drawBitmap(bitmap, falling[i], falling[i + 1], null);
		}
	}
}
