/*
 * Exercises the effect layers under Robolectric. Each test builds a layer from bitmaps made by
 * FrameworkTest.Solid, gives it a 480 x 800 size and calls Initialize before reading its
 * renderables, then drives Update with InputData built by Offset. For settings, Prefs registers
 * the layer itself as a listener on the "appsettings" store, and the test commits edits and checks
 * the rebuilt layer right away. Pixel checks reuse CandyLiveWallpaperTest.Count.
 */
package Graphics.Effects;

import static Graphics.Framework.FrameworkTest.Solid;
import static candy.livewallpaper.CandyLiveWallpaperTest.Count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Graphics.Framework.AnimationFrame;
import Graphics.Framework.InputData;
import Graphics.Framework.Renderable;
import Graphics.Framework.Sprite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest
{
	/**
	 * Registers the listener on the same "appsettings" file the wallpaper reads, so committed
	 * edits reach the layer under test.
	 */
	static SharedPreferences Prefs(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("appsettings", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(listener);
		return prefs;
	}

	/**
	 * Builds input whose only set value is the x offset; 0.5 is the middle home screen, 0 and 1
	 * the ends.
	 */
	static InputData Offset(float xOffset)
	{
		InputData data = new InputData();
		data.SetXOffset(xOffset);
		return data;
	}

	@Test
	public void snowfallFallsWrapsAndFollowsTheScroll()
	{
		// The 30 is the flake count asserted next, and 2f is the factor the scroll push of 25 is
		// multiplied by in the VX checks below.
		Snowfall snow = new Snowfall("Snow", 30, 2f, 100f, Solid(20, 20, Color.WHITE), Solid(40, 40, Color.WHITE), false);
		snow.SetWidth(480);
		snow.SetHeight(800);
		snow.Initialize();
		assertEquals(30, snow.GetRenderables().size());

		Renderable flake = snow.GetRenderables().get(0);
		// Y 900 lies below the 800 px height, so a single Update must wrap the flake to just above
		// the top, within (-100, 0].
		flake.SetY(900);
		snow.Update(0, Offset(0.5f));
		assertTrue(flake.GetY() <= 0 && flake.GetY() > -100);

		// Scrolling from the middle to either end pushes every flake the other way, at most 25.
		snow.Update(0, Offset(1f));
		// From the middle to offset 1 every flake gets VX -25 * 2 = -50; back to 0 it gets +50.
		for (Renderable r : snow.GetRenderables()) assertEquals(-25 * 2f, r.GetVX(), 0.001);
		snow.Update(0, Offset(0f));
		for (Renderable r : snow.GetRenderables()) assertEquals(25 * 2f, r.GetVX(), 0.001);

		SharedPreferences prefs = Prefs(snow);
		prefs.edit().putString("SnowFlakeCount", "12").putString("snowspeed", "3").commit();
		assertEquals(12, snow.GetRenderables().size());
		// VY comes out as snowspeed times width over 3, so a speed of 3 makes each flake fall at
		// its own width.
		for (Renderable r : snow.GetRenderables()) assertEquals(r.GetWidth(), r.GetVY(), 0.001);
	}

	@Test
	public void lightsLineTheEdgesAndChangePattern()
	{
		// Each bulb is a pair of 50 px bitmaps; the 30 px spacing in the checks below shows that
		// Lights resizes them.
		Light[] bulbs = {new Light(Solid(50, 50, Color.DKGRAY), Solid(50, 50, Color.YELLOW)),
				new Light(Solid(50, 50, Color.BLACK), Solid(50, 50, Color.RED))};
		Lights lights = new Lights("Lights", 1000, bulbs);
		lights.SetWidth(480);
		lights.SetHeight(800);
		lights.Initialize();
		// 30px bulbs: 15 along the top, 27 down the right and 26 down the left.
		List<Renderable> all = lights.GetRenderables();
		assertEquals(15 + 27 + 26, all.size());
		// Index 0 is the first top bulb, at Y 26. Index 15 starts the right edge at 480 - 30 + 10
		// = 460, 10 px past the edge. Index 42 starts the left edge at -10.
		assertEquals(26, all.get(0).GetY(), 0);
		assertEquals(480 - 30 + 10, all.get(15).GetX(), 0);
		assertEquals(-10, all.get(15 + 27).GetX(), 0);

		// Every HoldTime (200) updates the pattern restarts: even bulbs off, odd bulbs on.
		for (int i = 0; i < 199; i++) lights.Update(0, null);
		for (Renderable r : all) ((Sprite) r).GotoFrame(1);
		lights.Update(0, null);
		assertEquals(0, ((Sprite) all.get(0)).GetCurrentFrameIndex());
		assertEquals(1, ((Sprite) all.get(1)).GetCurrentFrameIndex());

		// LightCycleTime must reach every frame of every bulb, not only the current one.
		Prefs(lights).edit().putString("LightCycleTime", "7").commit();
		for (Renderable r : all)
			for (AnimationFrame f : ((Sprite) r).GetAnimation()) assertEquals(7, f.duration);
	}

	@Test
	public void frameRateCounterDrawsOnlyWhileEnabled()
	{
		FrameRateCounter counter = new FrameRateCounter("fps");
		Bitmap screen = Solid(200, 200, Color.BLACK);
		Canvas c = new Canvas(screen);
		// Draws onto the same canvas twice, so pixels of colour 0xFF00FFFF can only come from the
		// enabled draw.
		counter.Enable(false);
		counter.Draw(c);
		assertEquals(0, Count(screen, 0xFF00FFFF));
		counter.Enable(true);
		counter.Draw(c);
		assertTrue(Count(screen, 0xFF00FFFF) > 0);
	}

	@Test
	public void candiesWrapFromTheBottomToTheTop()
	{
		FluffyFall candies = new FluffyFall("Snow", 5, 2f, 10f, new Bitmap[] {Solid(20, 20, Color.RED)}, false);
		candies.SetWidth(480);
		candies.SetHeight(800);
		candies.Initialize();
		Renderable candy = candies.GetRenderables().get(0);
		// Y 801 is one pixel past the 800 px height, enough to trigger the wrap.
		candy.SetY(801);
		candies.Update(0, Offset(0.5f));
		assertTrue(candy.GetY() <= 0 && candy.GetY() > -100);
	}

	@Test
	public void starShrinksOutHidesAndGrowsAgain()
	{
		StarTwinkle stars = new StarTwinkle("Stars", 1, new Bitmap[] {Solid(20, 20, Color.WHITE)}, 480, 300, false);
		stars.SetWidth(480);
		stars.SetHeight(800);
		stars.Initialize();
		Sprite star = (Sprite) stars.GetRenderables().get(0);
		float last = star.GetYScale();
		boolean grew = false, shrank = false;
		int held = 0;
		// The loop tracks the scale: it first grows, then shrinks, then holds while hidden. It
		// breaks on the first growth after a hold. If no break comes within 300 updates, GetYScale
		// equals last and the final assert fails.
		for (int i = 0; i < 300; i++)
		{
			stars.Update(0, Offset(0.5f));
			float scale = star.GetYScale();
			if (scale > last && shrank && held > 0) break;
			if (scale > last) grew = true;
			if (scale < last && grew) shrank = true;
			if (scale == last && shrank) held++;
			last = scale;
		}
		// The held scale must be under 0.05, and the hold must last 24 to 73 updates.
		assertTrue(last < 0.05f);
		assertTrue(held >= 24 && held <= 73);
		assertTrue(star.GetYScale() > last);
	}

	@Test
	public void emitterStaysWithinItsMargins()
	{
		ParticleGenerator part = new ParticleGenerator("Particles", Solid(24, 24, Color.MAGENTA));
		part.SetWidth(480);
		part.SetHeight(800);
		Canvas c = new Canvas(Solid(480, 800, Color.BLACK));
		// There is no Initialize call; each Draw moves the emitter. Over 5000 draws x must stay
		// inside (-40, 510) and y inside (-30, 840): the margins of 10 and 20 px, widened by 50
		// either side.
		for (int i = 0; i < 5000; i++)
		{
			part.Draw(c, null);
			assertTrue(part.x > 10 - 50 && part.x < 480 - 20 + 50);
			assertTrue(part.y > 20 - 50 && part.y < 800 - 10 + 50);
		}
	}
}
