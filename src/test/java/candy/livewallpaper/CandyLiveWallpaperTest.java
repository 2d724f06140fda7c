/*
 * Runs the whole wallpaper through WallpaperHost on a 480 x 800 surface and judges posted frames
 * by counting pixels of exact colours. It checks the scene's content and its panning with the
 * offsets, the paused render loop while hidden, the render thread ending on destroy or surface
 * loss, and the rebuild on a size change. The engine's private renderer and root fields are read
 * by reflection, and each test ends with onDestroy so that no render thread outlives it. The Count
 * helpers are shared with the other tests.
 */
package candy.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Graphics.Framework.Layer;
import Graphics.Framework.Renderable;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CandyLiveWallpaperTest
{
	/**
	 * Exact ARGB values compared with getPixel; any difference in alpha or channel means no match.
	 */
	static final int NIGHT_BLUE = 0xFF141E5A, WHITE = 0xFFFFFFFF;
	static final int[] CANDIES = {0xFFDC1E1E, 0xFF28C83C, 0xFFF0DC28, 0xFF9632C8, 0xFF965A28};

	/** How many pixels of the frame's region [x0, x1) x [y0, y1) have the colour. */
	static int Count(Bitmap frame, int color, int x0, int y0, int x1, int y1)
	{
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (frame.getPixel(x, y) == color) n++;
		return n;
	}

	public static int Count(Bitmap frame, int color)
	{
		// Covers the whole bitmap.
		return Count(frame, color, 0, 0, frame.getWidth(), frame.getHeight());
	}

	@Test
	public void drawsTheSceneAndPansItWithTheHomeScreens() throws Exception
	{
		WallpaperHost.Surface surface = new WallpaperHost.Surface(480, 800);
		WallpaperService.Engine engine = WallpaperHost.Start(surface, 480, 800);
		Bitmap frame = surface.AwaitFrames(2);
		// More than 480 * 400 = 192000 pixels, half the screen, must be the night colour; at least
		// three of the five candy colours must appear.
		assertTrue(Count(frame, NIGHT_BLUE) > 480 * 400);
		assertTrue(Count(frame, WHITE) > 0);
		int candies = 0;
		for (int candy : CANDIES)
			if (Count(frame, candy) > 0) candies++;
		assertTrue(candies >= 3);

		// The house's roof rises to the right at the first home screen and falls at the last.
		engine.onOffsetsChanged(0, 0, 0.5f, 0, 0, 0);
		// Waits three frames so the new offset has reached the drawn sprites.
		Bitmap first = surface.AwaitFrames(3);
		engine.onOffsetsChanged(1, 0, 0.5f, 0, -480, 0);
		Bitmap last = surface.AwaitFrames(3);
		// In the top quarters, 240 x 320 each, panning from the first to the last screen must gain
		// over 5000 night pixels on the left and lose over 5000 on the right.
		assertTrue(Count(last, NIGHT_BLUE, 0, 0, 240, 320) > Count(first, NIGHT_BLUE, 0, 0, 240, 320) + 5000);
		assertTrue(Count(first, NIGHT_BLUE, 240, 0, 480, 320) > Count(last, NIGHT_BLUE, 240, 0, 480, 320) + 5000);
		engine.onDestroy();
	}

	@Test
	public void pausesWhileHiddenAndEndsOnDestroy() throws Exception
	{
		WallpaperHost.Surface surface = new WallpaperHost.Surface(480, 800);
		WallpaperService.Engine engine = WallpaperHost.Start(surface, 480, 800);
		surface.AwaitFrames(1);
		engine.onVisibilityChanged(false);
		// The first sleep lets any frame in flight post; after that, no frame may be posted in 300
		// ms.
		Thread.sleep(200);
		int frames = surface.GetFrameCount();
		Thread.sleep(300);
		assertEquals(frames, surface.GetFrameCount());
		engine.onVisibilityChanged(true);
		surface.AwaitFrames(2);

		// The system hides the wallpaper before it destroys the engine, or only its surface; the
		// parked render thread still ends.
		for (boolean surfaceOnly : new boolean[] {false, true})
		{
			if (surfaceOnly) engine = WallpaperHost.Start(surface, 480, 800);
			surface.AwaitFrames(1);
			// Captures the thread before hiding, so the check applies to the thread that was
			// parked.
			Thread renderer = ReflectionHelpers.getField(engine, "renderer");
			engine.onVisibilityChanged(false);
			Thread.sleep(100);
			if (surfaceOnly) engine.onSurfaceDestroyed(surface);
			else engine.onDestroy();
			// A bounded join keeps a hung thread from stalling the test; isAlive then decides the
			// result.
			renderer.join(2000);
			assertFalse(renderer.isAlive());
		}
		// Destroys the engine started in the second pass.
		engine.onDestroy();
	}

	@Test
	public void rebuildsTheSceneWhenTheSurfaceChangesSize() throws Exception
	{
		WallpaperHost.Surface surface = new WallpaperHost.Surface(480, 800);
		WallpaperService.Engine engine = WallpaperHost.Start(surface, 480, 800);
		surface.AwaitFrames(1);
		Thread first = ReflectionHelpers.getField(engine, "renderer");
		engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 320, 400);
		// A second change while the new thread still waits to start ends that thread too.
		Thread second = ReflectionHelpers.getField(engine, "renderer");
		engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 320, 400);
		Layer root = ReflectionHelpers.getField(engine, "root");
		for (Renderable child : root.GetRenderables())
		{
			assertEquals(320, child.GetWidth(), 0);
			assertEquals(400, child.GetHeight(), 0);
		}
		Layer background = (Layer) root.GetRenderables().get(0);
		// The background's first child is resized to the new 400 px height, within half a pixel.
		assertEquals(400, background.GetRenderables().get(0).GetHeight(), 0.5);
		first.join(1000);
		assertFalse(first.isAlive());
		second.join(1000);
		assertFalse(second.isAlive());
		// A third render thread must still be posting after both earlier ones ended.
		surface.AwaitFrames(1);
		engine.onDestroy();
	}
}
