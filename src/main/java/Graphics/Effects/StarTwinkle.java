/*
 * Scatters star sprites over a bounding box and makes each one pulse: Update steps its scale
 * toward a per-star peak and back, hides it for some frames once it shrinks out, and sometimes
 * moves it. Each sprite pairs with the StarMeta at the same index, so Initialize must run before
 * Update and rebuild both lists together. With parallax on, each star's x follows the wallpaper
 * offset every frame.
 */
package Graphics.Effects;

import Graphics.Framework.AnimationFrame;
import Graphics.Framework.InputData;
import Graphics.Framework.Layer;
import Graphics.Framework.Sprite;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StarTwinkle extends Layer implements SharedPreferences.OnSharedPreferenceChangeListener    
{
	Random r = new Random();
	/**
	 * Index-aligned with the layer's renderables; Update pairs the i-th sprite with the i-th
	 * entry.
	 */
	List<StarMeta> starmeta = new ArrayList<StarMeta>();
private int starCount = 0;
int defaultStarCount = 0;
	float starsWidthBoundingbox = 0, starsHeightBoundingBox = 0;
	List<AnimationFrame> star = new ArrayList<AnimationFrame>();	
	/**
	 * Scale change per Update call, so twinkle speed follows the frame rate.
	 */
	private float sizeChangeVelocity = 0.1f;
	private boolean parallax;
	   
	public StarTwinkle(String id,int starCount,Bitmap[] starImages,float starsWidthBoundingbox,float starsHeightBoundingBox,boolean parallax) 
	{
		super(id);
		this.defaultStarCount = starCount;
		this.starCount= starCount;
		this.starsWidthBoundingbox = starsWidthBoundingbox;
		this.starsHeightBoundingBox=starsHeightBoundingBox;
		this.parallax = parallax;
		SetStarImage(starImages);
	}
	
	   public StarTwinkle(String id,int starCount,Bitmap[] starImages,float starsWidthBoundingbox,float starsHeightBoundingBox,boolean parallax, float sizeChangeVelocity) 
	   {
		   super(id);
		   this.defaultStarCount = starCount;
		   this.starCount= starCount;
		   this.starsWidthBoundingbox = starsWidthBoundingbox;
		   this.starsHeightBoundingBox=starsHeightBoundingBox;
		   this.parallax = parallax;
		   this.sizeChangeVelocity = sizeChangeVelocity;
		   SetStarImage(starImages);
	   } 


	public void SetStarImage(Bitmap[] starImages)
	{
		star.clear();		
		for(int i=0;i<starImages.length;i++)
		{
			star.add(new AnimationFrame(starImages[i],0));
		}
	}

	@Override
	public void Initialize() 
	{
		Clear();		
	
		
		starmeta.clear();
		for(int i=0;i<starCount;i++)
		{
			Sprite starSprite = new Sprite(star,"star");
			
			// Runs from minus a quarter of the box width to three quarters of it; a width of 800
			// gives -200 to 599.
			float x=r.nextInt((int)this.starsWidthBoundingbox)-this.starsWidthBoundingbox/4;
			float y=r.nextInt((int)this.starsHeightBoundingBox);
			starSprite.SetX(x);
			starSprite.SetY(y);
			starSprite.GotoFrame(r.nextInt(star.size()));
			starSprite.Filter(true);
		// Half of the outcomes start the star tiny at 0.04.
		if(r.nextInt(10)>4)
		{
			starSprite.SetScale(0.04f, 0.04f);			
		}
			AddRenderable(starSprite);
			
			// Direction 1 makes each star grow first, toward a peak between 0.5 and 3.0.
			starmeta.add(new StarMeta(1, 0.5f+r.nextFloat()*2.5f,x));			
		}			
	}
	
	class StarMeta
	{
		StarMeta(float scaleDir,float maxScale,float x)
		{
			this.scaleDir = scaleDir;
			this.maxScale=maxScale;
			this.x = x;
		}
		float scaleDir = -1;
		float maxScale = 1;
		float hideTime=0f;
		float x = 0;
		boolean hidden = false;
	}

	
	
	@Override
	public void Update(float frameTime, InputData data) 
	{
		super.Update(frameTime, data);
		float xshift=0;
		if(parallax)
		{
		// Maps offset 0..1 onto -1..1; with a box of 800 and a layer width of 480, xshift goes 80,
		// 240, 400 at offsets 0, 0.5, 1.
		float xOffset = (data.GetXOffset()-0.5f)*2;
		float centerPoint=(this.GetWidth()-this.starsWidthBoundingbox)/2;
		float xTransform= (this.starsWidthBoundingbox-this.GetWidth())/2;
		xshift = starsWidthBoundingbox/2+centerPoint+xOffset*xTransform;			
		}
		
		for(int i=0;i<GetRenderables().size();i++)
		{
			Sprite s = (Sprite)GetRenderables().get(i);	
			StarMeta meta = starmeta.get(i);			
			if(parallax)
			{
			s.SetX(meta.x+-1*xshift);
			}
			
						
			//If the star is offscrean, do not draw it
			if(s.GetX()>this.GetWidth() || s.GetX()<-20)
			{
				s.SetVisible(false);
			}
			else
			{
				s.SetVisible(true);
			}			
			
			if(meta.hidden)
			{
				// Counts frames, not seconds; hideTime is a whole number from 25 to 74, so it
				// reaches exactly 0.
				meta.hideTime--;				
				if(meta.hideTime==0)
				{
					meta.hidden = false;					
				}
				else
				{
					continue;					
				}
				
			}
			
			// With step 0.1, a shrinking star at 0.14 gets 0.04, drops under 0.05 and hides, set
			// to grow afterwards.
			float scale = s.GetYScale()+meta.scaleDir*this.sizeChangeVelocity;
			if(scale<0.05)
			{
				meta.hidden=true;
				meta.scaleDir = 1;
				meta.hideTime = r.nextInt(50)+25;	
				
				// One time in four the star moves; xshift is 0 without parallax.
				if(r.nextInt(4)==0)
				{
				float x=r.nextInt((int)this.starsWidthBoundingbox)-this.starsWidthBoundingbox/4;
				meta.x = x;
				s.SetX(x-xshift);
				s.SetY(r.nextInt((int)this.starsHeightBoundingBox));
				}
			}
			else if(scale>meta.maxScale)
			{
				meta.scaleDir = -1;		
			}
			
			s.SetScale(scale,scale,true);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		if(key.equalsIgnoreCase("StarCount"))
		{
			// A non-numeric stored string makes parseInt throw; a changed count rebuilds every
			// star.
			int count = Integer.parseInt(sharedPreferences.getString(key, String.valueOf(defaultStarCount)));
			if(count!=starCount)
			{
				starCount=count;
				Initialize();
			}
		}		
	}
	
	
	
}
