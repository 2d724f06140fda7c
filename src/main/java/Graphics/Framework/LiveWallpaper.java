/*
 * Wallpaper service base whose engine asks the subclass, acting as IContentCreator, for a layer
 * tree whenever the surface changes, then runs a render thread that updates and draws that tree at
 * a target frame time. The thread and the Android callbacks share the finished, visible and root
 * fields: finished stops the loop, visible parks it on the handler's monitor until a callback
 * notifies it, and a null root skips a frame. Preference changes retune the frame time and enable
 * or disable child layers by id.
 */
package Graphics.Framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Hashtable;

public abstract class LiveWallpaper extends WallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener
{	
	private float height =0;
	private float width = 0;

	protected final float GetScreenWidth()
	{
		return width;
	}

	protected final float GetScreenHeight()
	{
		return height;		
	}
	Layer rootWallpaperLayer;
	protected final void SetRootLayer(Layer layer)
	{
		rootWallpaperLayer = layer;			
	}

	SharedPreferences prefs;

	protected SharedPreferences GetPreferences()
	{
		return prefs;
	}

	protected int DEFAULT_FRAMETIME = 25;

	@Override
	public final void onCreate() 
	{
		super.onCreate();

		// Loaded before any engine exists, since the engine registers listeners on it.
		prefs = getSharedPreferences("appsettings", MODE_PRIVATE);
	}

	@Override
	public final void onDestroy() 
	{
		super.onDestroy();

	}

	@Override
	public final Engine onCreateEngine() 
	{
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(metrics);
		// Screen size comes from the wallpaper's desired minimum dimensions.
		this.width=this.getWallpaperDesiredMinimumWidth();
		this.height=this.getWallpaperDesiredMinimumHeight();



		Log.d("Screen dimensions",width+"x"+height);
		// The cast requires the concrete subclass to implement IContentCreator; otherwise it
		// throws ClassCastException.
		return new GraphicsEngine((IContentCreator)this);
	}


	class GraphicsEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener
	{
		private Thread renderer;
		private Layer root;

		private final Handler handler = new Handler();
		IContentCreator creator;

		public GraphicsEngine(IContentCreator creator)
		{
			super();
			this.creator=creator;

		}

		protected void AddPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
		{
			prefs.registerOnSharedPreferenceChangeListener(listener);	
		}

		public void InitEngine(int width,int height)
		{
			root=creator.Init(width,height);
			AddPreferenceListener(this);
			for(int i=0;i<root.GetRenderables().size();i++)
			{
				Renderable r = root.GetRenderables().get(i);
				// getInterfaces lists only interfaces the child's own class declares, so a child
				// inheriting the listener interface from a superclass is not registered.
				Class[] interfaces= r.getClass().getInterfaces();
				for(Class c:interfaces)
				{
					if(c.equals(SharedPreferences.OnSharedPreferenceChangeListener.class))
					{
						AddPreferenceListener((SharedPreferences.OnSharedPreferenceChangeListener)r);
					}

				}
				// Initialize runs here, once per surface change, after the child is hooked to
				// preferences.
				r.Initialize();
			}

			finished = false;

			renderer = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					//short delay before the drawing loop starts
					try 
					{
						Thread.sleep(250);
						drawFrame();
					}
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				} 
			});

			renderer.start();			

		}

		volatile boolean finished = false;
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{  	    
			// Stops the current render thread and waits for it to end before InitEngine clears
			// the flag and starts a new thread with a fresh layer tree.
			finished = true;
			root = null;
			Log.d("starting", "Waiting to for drawing thread to exit");
			try 
			{
				if (renderer != null)
				{
					renderer.interrupt();
					renderer.join();
				}
			} catch (InterruptedException e) 
			{
			
				e.printStackTrace();
			}
			Log.d("starting", "Initing");
			InitEngine(width,height);

			Log.d("changed res","x="+width+" height="+height);


		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) 
		{
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(false); 
		}

		@Override
		public void onDestroy() 
		{
			super.onDestroy();
			finished = true;
			// Wakes a render thread parked while invisible, so that it sees finished and ends.
			synchronized (handler)
			{
				handler.notify();
			}
		}



		@Override
		public void onVisibilityChanged(boolean visible) 
		{
			this.visible = visible;
			if(visible)
			{
				synchronized (handler)
				{
					// Wakes the render thread parked in drawFrame's handler.wait().
					handler.notify();
				}
			}
		}

		private long time = System.currentTimeMillis();

		private volatile boolean visible = true;
		private InputData input = new InputData();

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) 
		{
			// Each offset update shifts the previous value into lastxoffset, which GetSpeed relies
			// on.
			input.SetXOffset(xOffset);
			input.SetXPixelOffset(xPixelOffset);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			super.onSurfaceCreated(holder);
			visible = true;
			synchronized (handler)
			{
				handler.notify();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			finished = true;
			synchronized (handler)
			{
				handler.notify();
			}
		}

		/**
		 * Target milliseconds per frame, from the frametime preference (DEFAULT_FRAMETIME when
		 * unset) and replaced when it changes.
		 */
		private int frameTime = Integer.parseInt(prefs.getString("frametime", String.valueOf(DEFAULT_FRAMETIME)));

		Hashtable<String,Renderable> layers = new Hashtable<String, Renderable>();
		long framesCount=0;
		long updateSum = 0;
		long drawSum =0;

		void drawFrame() throws InterruptedException
		{

			while(!finished)
			{				
				try
				{
					
										
					// framesCount grows twice per drawn frame, once after update and once after
					// draw, so the sums reset about every 100 drawn frames.
					if(framesCount==200)
					{
						framesCount=0;
						updateSum=0;
						drawSum=0;						
					}
					
					long drawTime = 0;
					if(!visible)
					{
						synchronized (handler)
						{

							long timeDiffBeforeSleep = System.currentTimeMillis()-time;
							// Keeps the time already elapsed before pausing, so the paused span is
							// not counted: 10 ms elapsed, then a 5 s wait, yields a diff of about
							// 10 ms. Checked again under the monitor, so a notify sent after the
							// first check is not lost.
							if (!visible && !finished) handler.wait();							
							time = System.currentTimeMillis()-timeDiffBeforeSleep;
						}
					}


					long diff = System.currentTimeMillis()-time;
					time =System.currentTimeMillis();


					long start =	System.currentTimeMillis();

					if(root!=null)
					{
						root.Update(diff/1000f,input);

						long updateTime=System.currentTimeMillis()-start;
						updateSum+=updateTime;
						framesCount++;

						start=System.currentTimeMillis();
						final SurfaceHolder holder=getSurfaceHolder();
						Canvas c = null;
						try
						{
							c = holder.lockCanvas();
							if (c != null) 
							{
								c.drawColor(Color.BLACK);
								if(root!=null)
								{							
									root.Draw(c);							
									drawTime=System.currentTimeMillis()-start;
									drawSum+=drawTime;
									framesCount++;
								}
								else
								{
									// The finally block still posts the locked canvas before the
									// loop continues.
									continue;
								}
							}
						} finally 
						{
							if (c != null)
							{
								holder.unlockCanvasAndPost(c);
							}
						}
						try 
						{
							// Sleeps the rest of the frame budget but at least a third of it: with
							// 16 ms and 14 ms of work, 2 ms is raised to 5.
							int sleep = frameTime-(int)(drawTime+updateTime);
							if(sleep<frameTime/3)
							{
								sleep=frameTime/3;
							}

							Thread.sleep(sleep);
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
 
				}
				catch(Exception ex)
				{
					// Any exception in a frame is logged and the loop carries on with the next
					// frame.
					Log.e("error", "Error in drawing: "+ex.getMessage());					
				}
			}
			Log.d("exiting","Drawing loop done");
		}

		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
		{
			if(key.equalsIgnoreCase("frametime"))
			{
				// The frame time is stored as a string and parsed; the DEFAULT_FRAMETIME fallback
				// applies when the key is missing.
				frameTime=Integer.parseInt(sharedPreferences.getString(key, String.valueOf(DEFAULT_FRAMETIME)));
			}
			for(int i=0;i<root.GetRenderables().size();i++)
			{
				Renderable r = root.GetRenderables().get(i);

					// A key of the form <id>Visible toggles the child with that id; a missing
					// value means enabled.
					if((r.GetId()+"Visible").equalsIgnoreCase(key))
				{
					//If the key for the state is found in the layers disable or enable it as requested
					r.Enable(sharedPreferences.getBoolean(key, true));
				}				 
			}
		}
	}
}
