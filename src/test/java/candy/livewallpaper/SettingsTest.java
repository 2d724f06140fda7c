/*
 * Starts the wallpaper before each test, keeping the engine, the "appsettings" preferences and the
 * root layer read by reflection, and destroys it after each test. Tests commit edits the way a
 * caller would, then check the layers, engine fields and posted frames. Child finds a root layer
 * by id.
 */
package candy.livewallpaper;

import static candy.livewallpaper.CandyLiveWallpaperTest.Count;
import static candy.livewallpaper.CandyLiveWallpaperTest.NIGHT_BLUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Graphics.Framework.Layer;
import Graphics.Framework.Renderable;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Writes the appsettings preferences, as a caller would, while the wallpaper runs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh surface.
	 */
	WallpaperHost.Surface surface = new WallpaperHost.Surface(480, 800);
	WallpaperService.Engine engine;
	SharedPreferences prefs;
	Layer root;

	@Before
	public void start() throws Exception
	{
		engine = WallpaperHost.Start(surface, 480, 800);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("appsettings", Context.MODE_PRIVATE);
		root = ReflectionHelpers.getField(engine, "root");
		// Waiting for one frame ensures the render thread is running before any edit.
		surface.AwaitFrames(1);
	}

	@After
	public void stop()
	{
		engine.onDestroy();
	}

	Layer Child(String id)
	{
		for (Renderable r : root.GetRenderables())
			if (r.GetId().equals(id)) return (Layer) r;
		// Fails the test with the missing id as its message.
		throw new AssertionError(id);
	}

	@Test
	public void countsAndSpeedRebuildTheirLayers()
	{
		prefs.edit().putString("StarCount", "7").commit();
		assertEquals(7, Child("Stars").GetRenderables().size());

		Layer snow = Child("Snow");
		List<Renderable> before = new ArrayList<Renderable>(snow.GetRenderables());
		prefs.edit().putString("SnowFlakeCount", "10").commit();
		// Committing 10 keeps the very same renderables, while 4 replaces them with new ones.
		assertEquals(before, snow.GetRenderables());
		prefs.edit().putString("SnowFlakeCount", "4").commit();
		assertEquals(4, snow.GetRenderables().size());
		assertFalse(before.contains(snow.GetRenderables().get(0)));

		prefs.edit().putString("snowspeed", "2").commit();
		for (Renderable candy : snow.GetRenderables())
			assertEquals(2 * candy.GetWidth() / 3, candy.GetVY(), 0.001);

		prefs.edit().putString("frametime", "40").commit();
		assertEquals(40, (int) ReflectionHelpers.getField(engine, "frameTime"));
	}

	@Test
	public void visibleKeysHideAndShowTheirLayers() throws Exception
	{
		prefs.edit().putBoolean("BackgroundVisible", false).commit();
		// Waits two frames so the change is drawn before the pixels are counted.
		assertEquals(0, Count(surface.AwaitFrames(2), NIGHT_BLUE));
		prefs.edit().putBoolean("BackgroundVisible", true).commit();
		assertTrue(Count(surface.AwaitFrames(2), NIGHT_BLUE) > 0);

		// With everything else hidden, the fairy and its sparkles are all that could be drawn.
		prefs.edit().putBoolean("BackgroundVisible", false).putBoolean("SnowVisible", false)
				.putBoolean("StarsVisible", false).putBoolean("ParticlesVisible", false).commit();
		Bitmap frame = surface.AwaitFrames(2);
		// All 384000 pixels must be exactly 0xFF000000.
		assertEquals(480 * 800, Count(frame, 0xFF000000));

		// An unrelated key and baseVisible must enable no child and leave the root object
		// unchanged, and frames stay black.
		prefs.edit().putString("Unread", "1").putBoolean("baseVisible", true).commit();
		for (Renderable r : root.GetRenderables())
			assertNotEquals(r.GetId(), true, r.IsEnabled());
		assertSame(root, ReflectionHelpers.getField(engine, "root"));
		assertEquals(480 * 800, Count(surface.AwaitFrames(2), 0xFF000000));
	}
}
