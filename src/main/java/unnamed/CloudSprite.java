package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import memento.thunderstorm.free.livewallpaper.R;

/**
 * A cloud drifting sideways, faster the nearer it is, and wrapping round the screen. While a
 * thunderbolt flashes it is drawn lit.
 */
public class CloudSprite extends Sprite {
	private static final int[] drawables = { R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c1f };

	private final Bitmap bitmap, flash;
	// Top of the cloud as a share of the screen height
	private final float top = random.nextFloat() * 0.4f;
	private final RectF rect = new RectF();

	static void loadBitmaps(Resources resources, BitmapFactory.Options options) {
		decode(resources, options, drawables);
	}

	static void recycleBitmaps() {
		recycle(drawables);
	}

	/**
	 * cloud and flash are drawable ids that loadBitmaps must already have decoded. Otherwise
	 * bitmaps.get gives null and resize fails on it.
	 */
	CloudSprite(int cloud, int flash, float depth) {
		super(depth);
		bitmap = bitmaps.get(cloud);
		this.flash = bitmaps.get(flash);
		positionX = random.nextFloat() * screenWidth;
		resize();
	}

	/**
	 * A cloud is as wide as a tenth of the screen per unit of depth.
	 */
	void resize() {
		float width = screenWidth * depth / 10;
		// The height keeps the bitmap's aspect ratio. On a 1080 px screen at depth 2, a 100 x 50
		// bitmap becomes 216 x 108.
		rect.set(0, 0, width, width * bitmap.getHeight() / bitmap.getWidth());
	}

	void move() {
		// Depth 6 gains 0.3 px per update, and depth 2 only 0.1.
		positionX += depth * 0.05f;
		if (positionX > screenWidth) {
			// It restarts with its whole width off the left edge, so it slides back in.
			positionX = -rect.width();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// top is a share of the height, so the cloud keeps its relative height after a resize.
		rect.offsetTo(positionX + dragOffsetX, top * screenHeight);
		canvas.drawBitmap(ThunderboltSprite.flashes.get() > 0 ? flash : bitmap, null, rect, null);
	}
}
