/*
 * A manual run rather than a check: it asserts nothing and fails only if something throws. It
 * brings the engine up as WallpaperEngineTest does, lets the storm run, draws one frame off
 * screen, then renders each activity's whole window the same way.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import memento.thunderstorm.free.livewallpaper.CloudsWallpaper;
import memento.thunderstorm.free.livewallpaper.MainActivity;
import memento.thunderstorm.free.livewallpaper.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the wallpaper, its welcome screen and its settings screen with Robolectric as the Android
 * host, and writes what each shows to target/wallpaper.png, target/welcome.png and
 * target/settings.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {

	@Test
	public void start() throws Exception {
		WallpaperEngine engine = (WallpaperEngine) Robolectric.setupService(CloudsWallpaper.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, Sprite.screenWidth, Sprite.screenHeight);
		engine.onVisibilityChanged(true);
		// Two seconds lets the update thread and bolt workers move things, so the picture is not
		// the starting state.
		Thread.sleep(2000);

		Bitmap frame = Bitmap.createBitmap(Sprite.screenWidth, Sprite.screenHeight, Bitmap.Config.ARGB_8888);
		engine.drawScene(new Canvas(frame));
		write(frame, "target/wallpaper.png");

		screen(Robolectric.setupActivity(MainActivity.class), "target/welcome.png");
		screen(Robolectric.setupActivity(SettingsActivity.class), "target/settings.png");
	}

	private static void screen(Activity activity, String file) throws IOException {
		// The decor view is the window's root, so the shot holds everything the window shows at
		// its laid-out size.
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		write(shot, file);
	}

	private static void write(Bitmap bitmap, String file) throws IOException {
		// try-with-resources closes the file even if compression throws; the target directory must
		// exist or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
