/*
 * Drives a real WallpaperEngine under Robolectric with native graphics. Before each test the
 * static scene fields are cleared, the engine is created, its surface sized to the screen size
 * Sprite holds and made visible; afterwards it is hidden. Tests draw frames into a bitmap through
 * drawScene, count pixels of the known art colours, send synthetic touches, and poll the
 * background threads with waitFor instead of fixed waits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.MotionEvent;

import java.util.List;
import java.util.function.BooleanSupplier;

import memento.thunderstorm.free.livewallpaper.CloudsWallpaper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEngineTest {
	// Colours of the placeholder art
	private static final int NIGHT = 0xFF0F193C, DAY = 0xFF506E8C, SUN = 0xFFDC963C, DUSK = 0xFF5A326E,
			LIT_CLOUD = 0xFFFAF5C8, TOUCH_BOLT = 0xFFB4FFFF;

	private WallpaperEngine engine;
	private SharedPreferences preferences;
	private int width, height;

	@Before
	public void startWallpaper() {
		// These statics would otherwise still hold the previous test's clouds, background and drag
		// offset.
		CloudsWallpaper.cloudList = null;
		CloudsWallpaper.background = null;
		CloudsWallpaper.dragOffsetX = 0;
		engine = (WallpaperEngine) Robolectric.setupService(CloudsWallpaper.class).onCreateEngine();
		preferences = CloudsWallpaper.getPreferences();
		// The size is read after the service is set up, so the surface gets the size the scene was
		// built for.
		width = Sprite.screenWidth;
		height = Sprite.screenHeight;
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, width, height);
		engine.onVisibilityChanged(true);
	}

	@After
	public void hideWallpaper() {
		engine.onVisibilityChanged(false);
	}

	private Bitmap drawScene() {
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		engine.drawScene(new Canvas(frame));
		return frame;
	}

	private static int count(Bitmap frame, int colour) {
		int hits = 0;
		for (int x = 0; x < frame.getWidth(); x++) {
			for (int y = 0; y < frame.getHeight(); y++) {
				if (frame.getPixel(x, y) == colour) {
					hits++;
				}
			}
		}
		return hits;
	}

	private void touch(int action, float x) {
		// Every touch is at y = 200, so only x changes between calls.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 200, 0));
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for at most 1000 tries, about ten seconds, and returns quietly on
		// timeout; the assertion after each call is what fails.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void startsAndDrawsTheSceneInDepthOrder() {
		List<Sprite> sprites = CloudsWallpaper.spriteList;
		// 10 clouds, 4 thunderbolts, rain and moon; touch lightning is off by default
		assertEquals(16, sprites.size());
		assertSame(CloudsWallpaper.moon, sprites.get(0));
		for (int i = 1; i < sprites.size(); i++) {
			assertTrue(sprites.get(i - 1).depth <= sprites.get(i).depth);
		}
		assertTrue(CloudsWallpaper.updateThread.isAlive());
		// More than half the pixels must be the night colour, so the background is drawn and not
		// mostly covered.
		assertTrue(count(drawScene(), NIGHT) > width * height / 2);
	}

	@Test
	public void stormMovesFlashesPausesAndResumes() throws Exception {
		CloudSprite cloud = CloudsWallpaper.cloudList.get(9);
		float start = cloud.positionX;
		waitFor(() -> cloud.positionX != start);
		assertNotEquals(start, cloud.positionX, 0);

		waitFor(() -> ThunderboltSprite.flashes.get() > 0);
		assertTrue(count(drawScene(), LIT_CLOUD) > 0);

		engine.onVisibilityChanged(false);
		for (Sprite bolt : CloudsWallpaper.thunderboltList) {
			assertEquals(3600000, bolt.sleepTime);
		}
		// Waits out any update step already under way before taking the paused position, then
		// checks it holds for 100 ms.
		Thread.sleep(50);
		float paused = cloud.positionX;
		Thread.sleep(100);
		assertEquals(paused, cloud.positionX, 0);

		engine.onVisibilityChanged(true);
		// Back at 0, ThunderboltSprite returns to its random 1 to 5 second wait.
		assertEquals(0, CloudsWallpaper.thunderboltList.get(0).sleepTime);
		waitFor(() -> cloud.positionX != paused);
		assertNotEquals(paused, cloud.positionX, 0);
	}

	@Test
	public void touchStrikesLightningAtTheTouchPoint() throws Exception {
		preferences.edit().putBoolean("checkbox_thunderbolt_on_touch", true).commit();
		assertTrue(CloudsWallpaper.spriteList.contains(CloudsWallpaper.touchLightning));

		touch(MotionEvent.ACTION_DOWN, 100);
		assertTrue(CloudsWallpaper.touchLightning.active);
		// The bolt is centred on the touch point, so pixel (100, 200) shows its colour.
		assertEquals(TOUCH_BOLT, drawScene().getPixel(100, 200));

		// active clears once the strike's 400 ms worker sleep ends.
		waitFor(() -> !CloudsWallpaper.touchLightning.active);
		assertFalse(CloudsWallpaper.touchLightning.active);
	}

	@Test
	public void dragPansNearerLayersMoreAndFoldsInOnRelease() throws Exception {
		CloudSprite far = CloudsWallpaper.cloudList.get(0), near = CloudsWallpaper.cloudList.get(9);
		MoonLayer moon = CloudsWallpaper.moon;
		float offset = CloudsWallpaper.offsetX, moonPosition = moon.positionX;

		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 180);
		waitFor(() -> CloudsWallpaper.dragOffsetX != 0);
		// A drag from 100 to 180 is 80; by BackgroundWorker's rule 80 * depth / 8, near gives 60
		// (depth 6), far 20 (depth 2), the moon 10 (depth 1), and the background 80 / 16 = 5.
		assertEquals(60, near.dragOffsetX, 0);
		assertEquals(20, far.dragOffsetX, 0);
		assertEquals(10, moon.dragOffsetX, 0);
		assertEquals(5, CloudsWallpaper.dragOffsetX, 0);

		touch(MotionEvent.ACTION_UP, 180);
		// Release folds the drag into the positions: background offset up by 5, moon up by 10, and
		// both drag offsets back to 0.
		assertEquals(offset + 5, CloudsWallpaper.offsetX, 0);
		assertEquals(moonPosition + 10, moon.positionX, 0);
		assertEquals(0, CloudsWallpaper.dragOffsetX, 0);
		assertEquals(0, moon.dragOffsetX, 0);
	}

	@Test
	public void releaseClampsBackgroundAndMoonToTheScreen() throws Exception {
		MoonLayer moon = CloudsWallpaper.moon;
		int halfMoon = moon.bitmap.getWidth() / 2;
		// A drag of 20000 either way is far past the screen, so both limits are reached.
		for (int drag : new int[] { 20000, -20000 }) {
			touch(MotionEvent.ACTION_DOWN, 0);
			touch(MotionEvent.ACTION_MOVE, drag);
			waitFor(() -> CloudsWallpaper.dragOffsetX != 0);
			touch(MotionEvent.ACTION_UP, drag);
			if (drag > 0) {
				// Dragging right stops the background offset at 0 and the moon at the screen width
				// less half its width; dragging left stops the offset at minus background width
				// times 0.5 / 1.5 and the moon at minus half its width.
				assertEquals(0, CloudsWallpaper.offsetX, 0);
				assertEquals(width - halfMoon, moon.positionX, 0);
			} else {
				assertEquals(-CloudsWallpaper.background.getWidth() * 0.5f / 1.5f, CloudsWallpaper.offsetX, 0);
				assertEquals(-halfMoon, moon.positionX, 0);
			}
		}
	}

	@Test
	public void drawSceneHoldsTheBackgroundOverTheScreen() {
		CloudsWallpaper.spriteList.clear();
		// With no sprites, offsets of 500 and -5000 would leave an edge bare; the night colour at
		// both top corners shows drawScene keeps the background over the screen.
		CloudsWallpaper.offsetX = 500;
		assertEquals(NIGHT, drawScene().getPixel(0, 0));
		CloudsWallpaper.offsetX = -5000;
		assertEquals(NIGHT, drawScene().getPixel(width - 1, 0));
	}

	@Test
	public void cloudsDriftFasterWhenNearerAndWrapRound() throws Exception {
		CloudSprite far = CloudsWallpaper.cloudList.get(0), near = CloudsWallpaper.cloudList.get(9);
		// Drift is depth times 0.05 per step, so once far passes 5 the nearer cloud is ahead.
		far.positionX = near.positionX = 0;
		waitFor(() -> far.positionX > 5);
		assertTrue(near.positionX > far.positionX);

		// Past the width, the next move wraps the cloud to minus its own width, so a position
		// below 0 shows the wrap.
		near.positionX = width + 1;
		waitFor(() -> near.positionX < width);
		assertTrue(near.positionX < 0);
	}

	@Test
	public void settingsAddAndRemoveLayersAndLoadTheScenery() {
		preferences.edit().putBoolean("checkbox_rain", false).commit();
		assertFalse(CloudsWallpaper.spriteList.contains(CloudsWallpaper.rain));
		preferences.edit().putBoolean("checkbox_thunderbolt", false).commit();
		assertFalse(CloudsWallpaper.spriteList.contains(CloudsWallpaper.thunderboltList.get(0)));
		preferences.edit().putBoolean("checkbox_moon", false).commit();
		assertFalse(CloudsWallpaper.spriteList.contains(CloudsWallpaper.moon));
		// Of 16 sprites, rain (1), thunderbolts (4) and moon (1) are gone, leaving the 10 clouds.
		assertEquals(10, CloudsWallpaper.spriteList.size());

		preferences.edit().putString("list_scenery", "Day").commit();
		// Each scenery change and the sun switch replace the background bitmap, checked by its
		// corner pixel.
		assertEquals(DAY, CloudsWallpaper.background.getPixel(0, 0));
		preferences.edit().putBoolean("checkbox_sun", true).commit();
		assertEquals(SUN, CloudsWallpaper.background.getPixel(0, 0));
		preferences.edit().putString("list_scenery", "Dusk").commit();
		assertEquals(DUSK, CloudsWallpaper.background.getPixel(0, 0));
	}
}
