/*
 * Tests the framework classes on Robolectric bitmaps. It covers Layer z-ordering and its enable
 * and visible gates, Sprite frame timing, scaling and drawing, Helpers bitmap loading, resizing,
 * merging and random sequences, MovieClip listener dispatch, and InputData speed. Solid and Sprite
 * build the fixtures, and Solid is shared with the effect tests.
 */
package Graphics.Framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest
{
	/**
	 * Fills the bitmap with a single colour so that tests can compare exact getPixel values.
	 */
	public static Bitmap Solid(int width, int height, int color)
	{
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/**
	 * Makes one 10 x 10 red frame per duration given, so the number of durations sets the frame
	 * count.
	 */
	static Sprite Sprite(String id, int z, int... durations)
	{
		List<AnimationFrame> frames = new ArrayList<AnimationFrame>();
		for (int duration : durations) frames.add(new AnimationFrame(Solid(10, 10, Color.RED), duration));
		Sprite s = new Sprite(frames, id);
		s.SetZIndex(z);
		return s;
	}

	@Test
	public void layerKeepsZOrderAndGatesUpdateAndDraw()
	{
		Layer layer = new Layer("layer");
		layer.AddRenderable(Sprite("a", 0, 0));
		layer.AddRenderable(Sprite("b", 0, 0));
		layer.AddRenderable(Sprite("c", 2, 0));
		layer.AddRenderable(Sprite("d", 1, 0));
		layer.AddRenderable(Sprite("e", -1, 0));
		String order = "";
		for (Renderable r : layer.GetRenderables()) order += r.GetId();
		// Sprites added as a, b (z 0), c (2), d (1), e (-1) come out as "eabdc": ascending z, with
		// ties kept in the order they were added.
		assertEquals("eabdc", order);

		Layer parent = new Layer("parent");
		Sprite s = Sprite("s", 0, 0);
		s.SetVX(1);
		parent.AddRenderable(s);
		Bitmap screen = Solid(100, 100, Color.BLACK);
		Canvas c = new Canvas(screen);
		// When disabled, the layer neither moves its child (x stays 0) nor paints it.
		parent.Enable(false);
		parent.Update(1, new InputData());
		parent.Draw(c);
		assertEquals(0, s.GetX(), 0);
		assertEquals(Color.BLACK, screen.getPixel(5, 5));

		parent.Enable(true);
		parent.SetVisible(false);
		// Enabled but hidden, the layer still updates: one Update(1, ...) with VX 1 moves x from 0
		// to 10, yet nothing is painted at (15, 5).
		parent.Update(1, new InputData());
		parent.Draw(c);
		assertEquals(10, s.GetX(), 0);
		assertEquals(Color.BLACK, screen.getPixel(15, 5));

		parent.SetVisible(true);
		// Once visible, the sprite, now spanning x 10 to 20, paints (15, 5) red.
		parent.Draw(c);
		assertEquals(Color.RED, screen.getPixel(15, 5));
		// It keeps moving with no other setter called.
		parent.Update(1, new InputData());
		assertEquals(20, s.GetX(), 0);
	}

	@Test
	public void spriteAnimatesScalesAndDraws()
	{
		// A duration of 3 shows the first frame until the fifth Update; without looping the
		// sprite then stays on its last frame.
		Sprite s = Sprite("s", 0, 3, 3);
		// Four updates keep frame 0 and the fifth shows frame 1. A further 20 show that the
		// non-looping sprite holds its last frame.
		for (int i = 0; i < 4; i++) s.Update(0, null);
		assertSame(s.GetAnimation().get(0), s.GetCurrentFrame());
		s.Update(0, null);
		assertSame(s.GetAnimation().get(1), s.GetCurrentFrame());
		for (int i = 0; i < 20; i++) s.Update(0, null);
		assertSame(s.GetAnimation().get(1), s.GetCurrentFrame());
		assertEquals(1, s.GetCurrentFrameIndex());
		assertTrue(s.FinishedPlaying());
		// After RestartAndPlay, five updates reach index 1 again, the same timing as the first
		// run.
		s.RestartAndPlay();
		for (int i = 0; i < 5; i++) s.Update(0, null);
		assertEquals(1, s.GetCurrentFrameIndex());

		Sprite looping = Sprite("l", 0, 0, 0);
		looping.GetAnimation().get(1).duration = 1;
		looping.loopAnimation = true;
		// Frame 1 lasts 1 update, so three updates wrap to frame 0. Frame 0 has duration 0 and
		// then stays put for 10 more updates.
		looping.GotoFrame(1);
		for (int i = 0; i < 3; i++) looping.Update(0, null);
		assertEquals(0, looping.GetCurrentFrameIndex());
		for (int i = 0; i < 10; i++) looping.Update(0, null);
		assertEquals(0, looping.GetCurrentFrameIndex());

		s.SetWidth(40);
		s.SetHeight(5);
		// The scales are the size over the 10 px frame: 40 / 10 = 4 and 5 / 10 = 0.5.
		assertEquals(4, s.GetXScale(), 0);
		assertEquals(0.5f, s.GetYScale(), 0);
		s.SetX(20);
		s.Update(0, null);
		Bitmap screen = Solid(100, 100, Color.BLACK);
		Canvas c = new Canvas(screen);
		s.SetVisible(false);
		s.Draw(c);
		s.SetVisible(true);
		s.Enable(false);
		s.Draw(c);
		// Neither the hidden draw nor the disabled draw may paint.
		assertEquals(Color.BLACK, screen.getPixel(30, 2));
		s.Enable(true);
		s.Draw(c);
		// The sprite covers x 20 to 60 and y 0 to 5, so (57, 2) is red while (62, 2) and (30, 7)
		// stay black.
		assertEquals(Color.RED, screen.getPixel(57, 2));
		assertEquals(Color.BLACK, screen.getPixel(62, 2));
		assertEquals(Color.BLACK, screen.getPixel(30, 7));
	}

	@Test
	public void helpersLoadScaleMergeAndShuffle()
	{
		// Hands Helpers the application resources before the drawable loads below.
		Helpers.SetResources(RuntimeEnvironment.getApplication().getResources());
		Bitmap src = Solid(100, 50, Color.RED);
		Bitmap copy = Helpers.CopyBitmap(src, 200, 25, false);
		assertEquals(200, copy.getWidth());
		assertEquals(25, copy.getHeight());
		// With false as the last argument, the source bitmap ends up recycled.
		assertTrue(src.isRecycled());
		assertFalse(Helpers.GetBitmap(candy.livewallpaper.R.drawable.candycane, true).isRecycled());

		// The candy cane is 14 x 40: a quarter of 14 truncates to 3.
		Bitmap scaled = Helpers.GetBitmapScaled(candy.livewallpaper.R.drawable.candycane, 0.25f, 0.5f, false);
		// 14 * 0.25 = 3.5 truncates to 3; 40 * 0.5 = 20.
		assertEquals(3, scaled.getWidth());
		assertEquals(20, scaled.getHeight());
		Bitmap resized = Helpers.GetBitmapResized(candy.livewallpaper.R.drawable.candycane, 30, 7, true);
		assertEquals(30, resized.getWidth());
		assertEquals(7, resized.getHeight());

		Sprite a = Sprite("a", 0, 0);
		Sprite b = Sprite("b", 0, 0);
		b.SetX(20);
		// The sprites sit at x 0 and 20, so x 15 between them stays fully transparent (0).
		Bitmap merged = Helpers.MergeSpritesToBitmap(Arrays.<Renderable>asList(a, b), 40, 20);
		assertEquals(Color.RED, merged.getPixel(5, 5));
		assertEquals(0, merged.getPixel(15, 5));
		assertEquals(Color.RED, merged.getPixel(25, 5));

		// The range 3 to 7 excludes the upper bound, giving the four values 3 to 6; sorting
		// removes the random order. Equal bounds give an empty array, and reversed bounds ask for
		// length -1 and throw.
		int[] list = Helpers.GenerateRandomUniqueListFromSequence(3, 7);
		Arrays.sort(list);
		assertArrayEquals(new int[] {3, 4, 5, 6}, list);
		assertEquals(0, Helpers.GenerateRandomUniqueListFromSequence(5, 5).length);
		try
		{
			Helpers.GenerateRandomUniqueListFromSequence(5, 4);
			fail();
		}
		catch (NegativeArraySizeException expected)
		{
		}

		Integer[] items = {1, 2, 3, 4, 5, 6};
		// Shuffles in place; once sorted, the same six elements remain.
		Helpers.Randomize(items);
		Arrays.sort(items);
		assertArrayEquals(new Integer[] {1, 2, 3, 4, 5, 6}, items);
	}

	@Test
	public void movieClipCallsItsListenersInOrder()
	{
		// Stubs the abstract members with no-ops, since only the listener calls are under test.
		MovieClip clip = new MovieClip("clip")
		{
			public void Restart() {}
			public void Stop() {}
			public void Play() {}
			public float GetPercentageComplete() { return 0; }
		};
		final List<String> calls = new ArrayList<String>();
		IReactorListener first = new IReactorListener()
		{
			public void React(Reaction r) { calls.add("first:" + r.GetReactionName() + (r.GetSource() == clip)); }
		};
		IReactorListener second = new IReactorListener()
		{
			public void React(Reaction r) { calls.add("second"); }
		};
		clip.AddListener(first);
		clip.AddListener(second);
		clip.AddListener(first);
		// first is added twice and removed once, leaving second ahead of the remaining first; the
		// last entry also shows the reaction's source is the clip.
		clip.RemoveListener(first);
		clip.CallListeners(new Reaction("done", clip));
		assertEquals(Arrays.asList("second", "first:donetrue"), calls);
	}

	@Test
	public void inputSpeedFollowsTheLastTwoOffsets()
	{
		InputData data = new InputData();
		data.SetXOffset(0.5f);
		data.SetXOffset(0.6f);
		// A 0.1 change between the last two offsets gives a speed of 96.
		assertEquals(96, data.GetSpeed(), 0.01);
	}
}
