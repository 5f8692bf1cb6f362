/*
 * Runs a live wallpaper engine that draws a storm scene: a scrolling background, then every sprite
 * in the shared spriteList, drawn in its sorted order. The constructor loads bitmaps and builds
 * the sprite lists once for the process, starts the update thread, then applies the saved
 * settings. Preference changes go through applyPreferences, which pauses the workers, edits
 * spriteList, re-sorts it and wakes them again. Frames are drawn by drawFrame, which reposts
 * frameRunnable on the handler only while visible. Touch events record drag positions, and on
 * release they fold pending drag offsets into positions and clamp them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;

import memento.thunderstorm.free.livewallpaper.CloudsWallpaper;
import memento.thunderstorm.free.livewallpaper.R;

public class WallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
	final CloudsWallpaper wallpaper;

	private final Handler handler = new Handler();
	
	private final Runnable frameRunnable = new FrameRunnable(this);
	
	public WallpaperEngine(CloudsWallpaper cloudsWallpaper) {
		cloudsWallpaper.super();
		wallpaper = cloudsWallpaper;
		// The preferences object is stored statically, so a later engine's construction replaces
		// it for all code reading getPreferences.
		CloudsWallpaper.setPreferences(cloudsWallpaper.getSharedPreferences(CloudsWallpaper.settingsName, Context.MODE_PRIVATE));

		SharedPreferences.Editor editorPreferences = CloudsWallpaper.getPreferences().edit();

		// checkbox_full is forced to true on every construction; commit writes synchronously
		// before the listener is registered below, so this engine is not notified of its own
		// write.
		editorPreferences.putBoolean("checkbox_full", true);

		editorPreferences.commit();

		CloudsWallpaper.getPreferences().registerOnSharedPreferenceChangeListener(this);

		// Loading files if they haven't been loaded already
		if (CloudsWallpaper.cloudList == null) {
			// Screen size is read from the default display here so the background can be sized
			// before any surface exists; onSurfaceChanged later overwrites these values with the
			// surface size.
			WindowManager windowManager = (WindowManager) cloudsWallpaper.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();

			Sprite.screenHeight = display.getHeight();
			Sprite.screenWidth = display.getWidth();

			boolean loaded = false;

			BitmapFactory.Options options = new BitmapFactory.Options();

			// Retries decoding with a larger inSampleSize after each OutOfMemoryError. With
			// sampleSize 1, 2, 3 the images decode at full, half and a third of their size per
			// side. The loop stops after sample size 10 even if nothing has loaded.
			while (!loaded && CloudsWallpaper.sampleSize <= 10) {
				try {
					options.inSampleSize = CloudsWallpaper.sampleSize;

					RainLayer.loadBitmaps(cloudsWallpaper.getResources(),options);
					MoonLayer.loadBitmaps(cloudsWallpaper.getResources(),options);
					CloudSprite.loadBitmaps(cloudsWallpaper.getResources(),options);
					ThunderboltSprite.loadBitmaps(cloudsWallpaper.getResources(),options);
					TouchLightningSprite.loadBitmaps(cloudsWallpaper.getResources(),options);

					// The background is decoded only when none exists yet. The catch below clears
					// it, so a retry after OutOfMemoryError decodes it again.
					if (CloudsWallpaper.background == null) {
						CharSequence[] entries = cloudsWallpaper.getResources().getTextArray(R.array.scenery_prefix);

						String preference = CloudsWallpaper.getPreferences().getString("list_scenery", entries[0].toString());

						if (preference.equals(entries[0])) {
							CloudsWallpaper.background = BitmapFactory.decodeResource(cloudsWallpaper.getResources(), R.drawable.bg2, options);
						}
						else if (preference.equals(entries[1])) {
							if (CloudsWallpaper.getPreferences().getBoolean("checkbox_sun", true)) {
								CloudsWallpaper.background = BitmapFactory.decodeResource(cloudsWallpaper.getResources(), R.drawable.bg4, options);
							}
							else {
								CloudsWallpaper.background = BitmapFactory.decodeResource(cloudsWallpaper.getResources(), R.drawable.bg3, options);
							}
						}
						else if (preference.equals(entries[2])) {
							CloudsWallpaper.background = BitmapFactory.decodeResource(cloudsWallpaper.getResources(), R.drawable.bg, options);
						}

						// The background is made a square whose side is 1.5 times the longer
						// screen side. For 1080x1920, longerSide is 1920 and the bitmap is
						// 2880x2880.
						int longerSide = Math.max(Math.max(Sprite.screenWidth, 0), Math.max(Sprite.screenHeight, 0));

						// Starts the background centred: the extra width is 0.5 * longerSide, and
						// half of it is shifted off the left edge. For longerSide 1920, offsetX is
						// -480, the midpoint of the range 0 to -960 used in drawScene.
						CloudsWallpaper.offsetX = -longerSide * 0.5F / 2.0F;

						CloudsWallpaper.background = Bitmap.createScaledBitmap(CloudsWallpaper.background, (int) (longerSide * 1.5F), (int) (longerSide * 1.5F), false);
					}

					// Reached only if every decode above succeeded; if sampleSize passes 10 first,
					// the lists below are still built.
					loaded = true;

				}
				catch(OutOfMemoryError error) {
					RainLayer.recycleBitmaps();
					MoonLayer.recycleBitmaps();
					CloudSprite.recycleBitmaps();
					ThunderboltSprite.recycleBitmaps();
					TouchLightningSprite.recycleBitmaps();

					if (CloudsWallpaper.background != null) {
						CloudsWallpaper.background.recycle();
						CloudsWallpaper.background = null;
					}

					// декодируем картинку еще раз с масштабированием
					CloudsWallpaper.sampleSize++;
				}
			}

			CloudsWallpaper.spriteList = new ArrayList<>();
			CloudsWallpaper.cloudList = new ArrayList<>();
			// Ten clouds share the same second drawable and cycle through five first drawables,
			// with the third argument in groups of 2.0, 4.0 and 6.0.
			CloudsWallpaper.cloudList.add(new CloudSprite(R.drawable.c1, R.drawable.c1f, 2.0F));
			CloudsWallpaper.cloudList.add(new CloudSprite(R.drawable.c2, R.drawable.c1f, 2.0F));
			CloudsWallpaper.cloudList.add(new CloudSprite(R.drawable.c3, R.drawable.c1f, 2.0F));
			CloudsWallpaper.cloudList.add(new CloudSprite(R.drawable.c4, R.drawable.c1f, 4.0F));
			CloudsWallpaper.cloudList.add(new CloudSprite(R.drawable.c5, R.drawable.c1f, 4.0F));
			CloudsWallpaper.cloudList.add(new CloudSprite(R.drawable.c1, R.drawable.c1f, 4.0F));
			CloudsWallpaper.cloudList.add(new CloudSprite(R.drawable.c2, R.drawable.c1f, 4.0F));
			CloudsWallpaper.cloudList.add(new CloudSprite(R.drawable.c3, R.drawable.c1f, 6.0F));
			CloudsWallpaper.cloudList.add(new CloudSprite(R.drawable.c4, R.drawable.c1f, 6.0F));
			CloudsWallpaper.cloudList.add(new CloudSprite(R.drawable.c5, R.drawable.c1f, 6.0F));

			// spriteList starts with only the clouds; rain, thunderbolts, touch lightning and moon
			// are added by applyPreferences according to settings.
			CloudsWallpaper.spriteList.addAll(CloudsWallpaper.cloudList);

			CloudsWallpaper.thunderboltList = new ArrayList<>();
			CloudsWallpaper.thunderboltList.add(new ThunderboltSprite(R.drawable.t1, 2.0F));
			CloudsWallpaper.thunderboltList.add(new ThunderboltSprite(R.drawable.t1, 4.0F));
			CloudsWallpaper.thunderboltList.add(new ThunderboltSprite(R.drawable.t2, 4.0F));
			CloudsWallpaper.thunderboltList.add(new ThunderboltSprite(R.drawable.t3, 6.0F));

			CloudsWallpaper.touchLightning = new TouchLightningSprite(7.0F);
			CloudsWallpaper.rain = new RainLayer();
			CloudsWallpaper.moon = new MoonLayer();

			// The draw order of spriteList comes from this sort, so it must be sorted again
			// whenever sprites are added or removed.
			Collections.sort(CloudsWallpaper.spriteList, new SpriteOrderComparator(new SpriteDepthKey()));
		}

		// A new update thread is started on each engine construction and stored in the shared
		// static field, replacing any earlier reference.
		CloudsWallpaper.updateThread = new Thread(new BackgroundWorker(this));

		CloudsWallpaper.updateThread.start();

		// With all set and an empty key, every sprite group is checked, but loadScenery never runs
		// because the key matches neither list_scenery nor checkbox_sun, so the background from
		// the constructor is kept.
		applyPreferences("", true);
	}
	
	/**
	 * Adds or removes sprites in spriteList to match the preference named by key, or all groups
	 * when all is true. Workers are paused first and woken at the end, so the list changes while
	 * they sleep.
	 */
	private void applyPreferences(String key, boolean all) {
		pauseWorkers();
		
		if (all || key.equals("checkbox_rain")) {
			if (CloudsWallpaper.getPreferences().getBoolean("checkbox_rain", CloudsWallpaper.showRain)) {
				CloudsWallpaper.rainVisible = true;
				if (!CloudsWallpaper.spriteList.contains(CloudsWallpaper.rain)) {
					CloudsWallpaper.spriteList.add(CloudsWallpaper.rain);
				}
			}
			else {
				CloudsWallpaper.rainVisible = false;
				if (CloudsWallpaper.spriteList.contains(CloudsWallpaper.rain)) {
					CloudsWallpaper.spriteList.remove(CloudsWallpaper.rain);
				}
			}
		}
		
		if (all || key.equals("checkbox_thunderbolt")) {
			if (CloudsWallpaper.getPreferences().getBoolean("checkbox_thunderbolt", CloudsWallpaper.showThunderbolts)) {
				CloudsWallpaper.thunderboltsVisible = true;
				// The thunderbolts are added or removed as one group, tested with containsAll so
				// the list is only touched when the group is entirely absent or entirely present.
				if (!CloudsWallpaper.spriteList.containsAll(CloudsWallpaper.thunderboltList)) {
					CloudsWallpaper.spriteList.addAll(CloudsWallpaper.thunderboltList);
				}
			}
			else {
				CloudsWallpaper.thunderboltsVisible = false;
				if (CloudsWallpaper.spriteList.containsAll(CloudsWallpaper.thunderboltList)) {
					CloudsWallpaper.spriteList.removeAll(CloudsWallpaper.thunderboltList);
				}
			}
		}
		
		if (all || key.equals("checkbox_thunderbolt_on_touch")) {
			if (CloudsWallpaper.getPreferences().getBoolean("checkbox_thunderbolt_on_touch", CloudsWallpaper.thunderboltOnTouch)) {
				CloudsWallpaper.touchLightningEnabled = true;
				if (!CloudsWallpaper.spriteList.contains(CloudsWallpaper.touchLightning)) {
					CloudsWallpaper.spriteList.add(CloudsWallpaper.touchLightning);
				}
			}
			else {
				CloudsWallpaper.touchLightningEnabled = false;
				if (CloudsWallpaper.spriteList.contains(CloudsWallpaper.touchLightning)) {
					CloudsWallpaper.spriteList.remove(CloudsWallpaper.touchLightning);
				}
			}
		}

		// scenery_prefix holds the scenery choices; entries 0, 1 and 2 select bg2, bg3 or bg4, and
		// bg as backgrounds.
		CharSequence[] entries = wallpaper.getResources().getTextArray(R.array.scenery_prefix);
		if (all || key.equals("checkbox_moon") || key.equals("checkbox_sun") || key.equals("list_scenery") ) {
			String sceneryPreference = CloudsWallpaper.getPreferences().getString("list_scenery", entries[0].toString());

			if (sceneryPreference.equals(entries[0])) {
				// The moon can only appear with the first scenery; the other two branches always
				// remove it.
				if (key.equals("list_scenery")) {
					loadScenery(R.drawable.bg2);
				}
				
				if (CloudsWallpaper.getPreferences().getBoolean("checkbox_moon", CloudsWallpaper.showMoon)) {
					CloudsWallpaper.moonVisible = true;
					if (!CloudsWallpaper.spriteList.contains(CloudsWallpaper.moon)) {
						CloudsWallpaper.spriteList.add(CloudsWallpaper.moon);
					}
				}
				else {
					CloudsWallpaper.moonVisible = false;
					if (CloudsWallpaper.spriteList.contains(CloudsWallpaper.moon)) {
						CloudsWallpaper.spriteList.remove(CloudsWallpaper.moon);
					}
				}
			}
			else if (sceneryPreference.equals(entries[1])) {
				// The second scenery reloads its background when the sun setting changes as well,
				// picking bg4 with the sun and bg3 without; the default here is showSun, while the
				// constructor defaults to true.
				if (key.equals("list_scenery") || key.equals("checkbox_sun")) {
					if (CloudsWallpaper.getPreferences().getBoolean("checkbox_sun", CloudsWallpaper.showSun)) {
						loadScenery(R.drawable.bg4);
					}
					else {
						loadScenery(R.drawable.bg3);
					}
				}
				
				CloudsWallpaper.moonVisible = false;
				if (CloudsWallpaper.spriteList.contains(CloudsWallpaper.moon)) {
					CloudsWallpaper.spriteList.remove(CloudsWallpaper.moon);
				}
			} else if (sceneryPreference.equals(entries[2])) {
				if (key.equals("list_scenery")) {
					loadScenery(R.drawable.bg);
				}
				
				CloudsWallpaper.moonVisible = false;
				if (CloudsWallpaper.spriteList.contains(CloudsWallpaper.moon)) {
					CloudsWallpaper.spriteList.remove(CloudsWallpaper.moon);
				}
			}
		}

		// add appends at the end, so the list is sorted again to restore draw order before the
		// workers wake.
		Collections.sort(CloudsWallpaper.spriteList, new SpriteOrderComparator(new SpriteDepthKey()));
		
		resumeWorkers();
	}
	
	/**
	 * Decodes res as the new background, recycling the old one first. It uses the same retry
	 * scheme and square 1.5x scaling as the constructor. sampleSize only grows, so a smaller
	 * sample size found earlier is kept for later loads.
	 */
	private void loadScenery(int res) {
		boolean loaded = false;
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		while(!loaded && CloudsWallpaper.sampleSize <= 10) {
			try {
				options.inSampleSize = CloudsWallpaper.sampleSize;
				
				// The old background is recycled before decoding so it does not stay in memory
				// alongside the new one.
				if (CloudsWallpaper.background != null)
					CloudsWallpaper.background.recycle();
				
				CloudsWallpaper.background = BitmapFactory.decodeResource(wallpaper.getResources(), res, options);

				int longerSide = Math.max(Math.max(Sprite.screenWidth, 0), Math.max(Sprite.screenHeight, 0));

				CloudsWallpaper.offsetX = -longerSide * 0.5F / 2.0F;

				CloudsWallpaper.background = Bitmap.createScaledBitmap(CloudsWallpaper.background, (int)(longerSide * 1.5F), (int)(longerSide * 1.5F), false);
				loaded = true;
			}
			catch(OutOfMemoryError error) {
				// After a failed decode the field still points at the recycled bitmap, which is
				// why drawScene checks isRecycled and paints black in that case.
				if (CloudsWallpaper.background != null)
					CloudsWallpaper.background.recycle();
				// декодируем картинку еще раз с масштабированием
				CloudsWallpaper.sampleSize++;
			}
		}
	}
	
	/**
	 * Undoes pauseWorkers: short sleep times are set first, then each thread is interrupted so it
	 * leaves its current long sleep at once. Only sprites currently in spriteList and having a
	 * worker are woken.
	 */
	public void resumeWorkers() {
		CloudsWallpaper.updateSleepTime = 10;
		CloudsWallpaper.updateThread.interrupt();
		for (Sprite sprite : CloudsWallpaper.spriteList) {
			if (sprite.worker != null) {
				sprite.sleepTime = 0;
				sprite.worker.interrupt();
			}
		}
	}
	
	void drawScene(Canvas canvas) {
		canvas.save();

		if (CloudsWallpaper.background != null) {
			// The background is 1.5 times longerSide wide, so this minimum is -0.5 * longerSide;
			// with longerSide 1920 the visible offset stays between -960 and 0.
			float minOffset = -CloudsWallpaper.background.getWidth() * 0.5f / 1.5f;

			// The pending drag is added to the committed offset and clamped, so dragging past
			// either edge stops at the border.
			float newOffset = Math.max(Math.min(CloudsWallpaper.offsetX + CloudsWallpaper.dragOffsetX, 0.0f), minOffset);

			if (!CloudsWallpaper.background.isRecycled()) {
				canvas.drawBitmap(CloudsWallpaper.background, newOffset, 0.0f, null);
			} else {
				canvas.drawColor(Color.BLACK);
			}
		} else {
			canvas.drawColor(Color.BLACK);
		}

		// Sprites are drawn in spriteList order, so the sort in applyPreferences decides which
		// layers appear on top.
		for (Sprite sprite : CloudsWallpaper.spriteList) {
			sprite.draw(canvas);
		}

		canvas.restore();
	}

	/**
	 * Puts workers to sleep for an hour (3600000) instead of stopping them. They are woken again
	 * by the interrupts in resumeWorkers.
	 */
	public void pauseWorkers() {
		CloudsWallpaper.updateSleepTime = 3600000;
		// Unlike resumeWorkers this sends no interrupt, so a thread finishes its current sleep
		// before the hour-long value takes effect.
		for (Sprite sprite : CloudsWallpaper.spriteList) {
			if (sprite.worker != null) {
				sprite.sleepTime = 3600000;
			}
		}
	}

	void drawFrame() {
		SurfaceHolder holder = getSurfaceHolder();

		Canvas canvas = null;

		try {

			// lockCanvas may return null, for example when the surface is not ready; then nothing
			// is drawn but the next frame is still scheduled.
			canvas = holder.lockCanvas();

			if (canvas != null) {
				drawScene(canvas);
			}

		} finally {
			if (canvas != null) {
				// Unlocking in finally keeps the surface from staying locked if drawing throws.
				holder.unlockCanvasAndPost(canvas);
			}
		}

		// Removing any pending post first keeps at most one frameRunnable queued, even when
		// drawFrame is also called from onSurfaceChanged or onVisibilityChanged.
		handler.removeCallbacks(frameRunnable);
		if (CloudsWallpaper.visible)
			handler.postDelayed(frameRunnable, 1);
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);

		// Without this the engine receives no calls to onTouchEvent.
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregistering and dropping queued frames stops this engine from reacting to settings or
		// drawing after it is destroyed.
		CloudsWallpaper.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
		handler.removeCallbacks(frameRunnable);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		applyPreferences(key, false);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);

		// The surface size replaces the display size read in the constructor; clouds are always
		// resized, moon and rain only when shown, and the background keeps its earlier scale.
		Sprite.screenHeight = height;
		Sprite.screenWidth = width;

		for (CloudSprite sprite : CloudsWallpaper.cloudList) {
			sprite.resize();
		}

		if (CloudsWallpaper.moonVisible)
			CloudsWallpaper.moon.resize();
		if (CloudsWallpaper.rainVisible)
			CloudsWallpaper.rain.resize();

		drawFrame();
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);

		handler.removeCallbacks(frameRunnable);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// touchX follows the finger while touchStartX keeps the down position, so the distance
			// between them is the current drag.
			wallpaper.touchX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			wallpaper.touchX = wallpaper.touchStartX = event.getX();
			// A new strike only starts when the previous touch lightning is no longer active.
			if (CloudsWallpaper.touchLightningEnabled)
				if (!CloudsWallpaper.touchLightning.active)
					CloudsWallpaper.touchLightning.strike(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (CloudsWallpaper.visible) {
				// Commit the drag offsets of all layers
				Sprite.committingDrag = true;
				for (CloudSprite sprite : CloudsWallpaper.cloudList) {
					sprite.positionX += sprite.dragOffsetX;
					sprite.dragOffsetX = 0;
				}

				if (CloudsWallpaper.moonVisible) {
					CloudsWallpaper.moon.positionX += CloudsWallpaper.moon.dragOffsetX;

					// The moon is clamped so its horizontal centre stays on screen. For a 200
					// pixel wide moon on a 1080 pixel screen, positionX is kept between -100 and
					// 980; the halving is integer division.
					float minOffset = -CloudsWallpaper.moon.bitmap.getWidth() / 2;
					float maxOffset = Sprite.screenWidth - CloudsWallpaper.moon.bitmap.getWidth() / 2;

					if (CloudsWallpaper.moon.positionX < minOffset) {
						CloudsWallpaper.moon.positionX = minOffset;
					}
					else if (CloudsWallpaper.moon.positionX > maxOffset) {
						CloudsWallpaper.moon.positionX = maxOffset;
					}
					
					CloudsWallpaper.moon.dragOffsetX = 0;
				}

				// dragOffsetX holds the pending drag of the background. It is added into offsetX and
				// then clamped to the same range that drawScene uses.
				CloudsWallpaper.offsetX += CloudsWallpaper.dragOffsetX;

				float minOffset = -CloudsWallpaper.background.getWidth() * 0.5f / 1.5f;

				if (CloudsWallpaper.offsetX < minOffset) {
					CloudsWallpaper.offsetX = minOffset;
				}
				else if (CloudsWallpaper.offsetX > 0.0f) {
					CloudsWallpaper.offsetX = 0.0f;
				}
				
				CloudsWallpaper.dragOffsetX = 0.0f;
				// Both touch positions are reset so the next drag starts from zero.
				wallpaper.touchStartX = wallpaper.touchX = 0.0f;

				Sprite.committingDrag = false;
			}
		} else {
			// Any other action, such as a cancel, drops the drag without committing it.
			wallpaper.touchStartX = wallpaper.touchX = 0.0f;
		}

		super.onTouchEvent(event);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// The shared visible flag also gates frame reposting in drawFrame and the drag commit on
		// release.
		CloudsWallpaper.visible = visible;
		
		if (CloudsWallpaper.visible) {
			// Workers are woken before the first frame is drawn, and reposting then continues from
			// drawFrame.
			resumeWorkers();
			drawFrame();
		} else {
			handler.removeCallbacks(frameRunnable);
			pauseWorkers();
		}
	}
}
