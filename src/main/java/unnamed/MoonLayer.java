/*
 * Keeps one copy of the shared moon drawable scaled to the current screen, rebuilt by resize, and
 * draws it at its resting position plus the drag offset, a tenth of the screen height down.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import memento.thunderstorm.free.livewallpaper.R;

/**
 * The moon, behind every cloud, a quarter of the shorter screen side wide.
 */
public class MoonLayer extends Sprite {
	Bitmap bitmap;

	static void loadBitmaps(Resources resources, BitmapFactory.Options options) {
		decode(resources, options, R.drawable.moon);
	}

	static void recycleBitmaps() {
		recycle(R.drawable.moon);
	}

	MoonLayer() {
		super(1.0F);
		positionX = screenWidth / 2;
		resize();
	}

	void resize() {
		// The side comes from the shorter screen side: 1080 by 1920 gives 1080 / 4 = 270 pixels,
		// with integer division dropping any remainder.
		int side = Math.min(screenWidth, screenHeight) / 4;
		bitmap = Bitmap.createScaledBitmap(bitmaps.get(R.drawable.moon), side, side, true);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, positionX + dragOffsetX, screenHeight / 10, null);
	}
}
