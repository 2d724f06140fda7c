/*
 * Plays the Android system's part for the wallpaper under Robolectric: creates the service, asks it
 * for an engine, hands the engine a window surface, scrolls it across the home screens and writes
 * the last posted frame of each to target/. Started by `mvn -q test -Dtest=WallpaperHost`, with the
 * surface size from -Dwidth and -Dheight (480 x 800 when not given).
 */
package candy.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHost
{
	/**
	 * Stands in for the system's window surface: the engine draws on a screen bitmap, and each
	 * posted frame is copied out under a lock, since the render thread draws while the host reads.
	 */
	public static class Surface extends BaseSurfaceHolder
	{
		private final Bitmap screen;
		private final Canvas canvas;
		private Bitmap posted;
		private int frames = 0;

		public Surface(int width, int height)
		{
			screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(screen);
		}

		@Override
		public Canvas lockCanvas()
		{
			return canvas;
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas c)
		{
			posted = screen.copy(Bitmap.Config.ARGB_8888, false);
			frames++;
			notifyAll();
		}

		public synchronized int GetFrameCount()
		{
			return frames;
		}

		/**
		 * Waits for the render thread to post count more frames and returns the last one.
		 */
		public synchronized Bitmap AwaitFrames(int count) throws InterruptedException
		{
			int target = frames + count;
			long end = System.currentTimeMillis() + 5000;
			while (frames < target && System.currentTimeMillis() < end)
			{
				wait(100);
			}
			if (frames < target) throw new AssertionError("the wallpaper posted no frame");
			return posted;
		}

		@Override
		public boolean onAllowLockCanvas()
		{
			return true;
		}

		@Override
		public void onUpdateSurface()
		{
		}

		@Override
		public void onRelayoutContainer()
		{
		}

		@Override
		public boolean isCreating()
		{
			return false;
		}

		@Override
		public void setKeepScreenOn(boolean screenOn)
		{
		}
	}

	/**
	 * Creates the service and its engine, and hands the engine the surface at its size.
	 */
	public static WallpaperService.Engine Start(Surface surface, int width, int height)
	{
		CandyLiveWallpaper service = Robolectric.setupService(CandyLiveWallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		ReflectionHelpers.setField(engine, "mSurfaceHolder", surface);
		engine.onCreate(surface);
		engine.onSurfaceCreated(surface);
		engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, width, height);
		return engine;
	}

	@Test
	public void run() throws Exception
	{
		int width = Integer.getInteger("width", 480);
		int height = Integer.getInteger("height", 800);
		Surface surface = new Surface(width, height);
		WallpaperService.Engine engine = Start(surface, width, height);
		for (float xOffset : new float[] {0f, 0.5f, 1f})
		{
			// The pixel offset of a wallpaper twice as wide as the screen. A layer moves its
			// sprites after they update, so the new offset shows in the third frame.
			engine.onOffsetsChanged(xOffset, 0, 0.5f, 0, -(int) (xOffset * width), 0);
			String file = "target/wallpaper-" + xOffset + ".png";
			try (FileOutputStream out = new FileOutputStream(file))
			{
				surface.AwaitFrames(3).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("wrote " + file);
		}
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		engine.onDestroy();
	}
}
