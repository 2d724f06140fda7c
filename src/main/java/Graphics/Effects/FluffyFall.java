/*
 * Draws a falling-flake layer in which each flake cycles through the supplied images, falls, and
 * spins at its own rate. Initialize builds the flake sprites and a matching FlakeState per flake.
 * Update wraps flakes that leave the screen and pushes them sideways when the input X offset
 * changes. Preference callbacks can rebuild the flakes or reset their fall speed.
 */
package Graphics.Effects;

import Graphics.Framework.AnimationFrame;
import Graphics.Framework.InputData;
import Graphics.Framework.Layer;
import Graphics.Framework.Sprite;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FluffyFall extends Layer implements SharedPreferences.OnSharedPreferenceChangeListener  {

	/**
	 * Sets the length of flakes and metadata on each Initialize; defaultCount is the fallback when
	 * the SnowFlakeCount preference has no value.
	 */
	private int flakeCount = 0;
	private int defaultCount = 120;
	float snowSpeed = 1.25f;
	float defaultSnowSpeed = 1.25f;
	
	
	Random r = new Random();
	Sprite[] flakes;
	FlakeState[] metadata;
	float parallaxSpeed = 0;

	float snowDrift = -1; // 1 means drift right, -1 means drift left
	
	@Override
	public void Initialize() {
		Clear();
		// Initialize and Update both lock r, so a rebuild started from a preference callback
		// cannot replace the arrays while Update is looping over them.
		synchronized(r){
			flakes = new Sprite[flakeCount];
		    metadata = new FlakeState[flakeCount];
			
			
			for(int i =0; i < flakeCount; i++){
				
				Sprite fl = new Sprite(imageSet, "flake");
				// Images are dealt out round-robin, so imageSet must hold at least one image or
				// the modulo throws.
				fl.GotoFrame(i % imageSet.size());
			
				
				// Start height is spread over [-20, height-10], so some flakes begin just above
				// the top edge.
				fl.SetY(r.nextInt((int) GetHeight() + 10) - 20);
				
				
				fl.SetVY(r.nextInt(7) + 10);
			
				float xPos = r.nextInt((int)GetWidth() + 10) - 10;
				fl.SetX(xPos); 
				
				this.AddRenderable(fl);
				flakes[i] = fl;
			
				
				FlakeState st = new FlakeState();
				
				fl.SetVX(0);
				fl.Filter(true);
				// Each flake spins in a fixed direction at 4 to 8 rotation units per Update.
				st.rotationDir = r.nextInt(2) == 0 ? 1 : -1;
				st.rotationSpeed = r.nextFloat() * 4 + 4;
				
				metadata[i] = st;
			}			
		}		
	}
	
	
	/**
	 * Holds the X offset from the previous Update so that the change can be measured; it starts at
	 * the midpoint, .5.
	 */
	private float lastXOffset = .5f;
	@Override
	public void Update(float frameTime, InputData data) {
		super.Update(frameTime, data);
		synchronized(r){
			for(int i = 0; i < flakes.length; i++){
				Sprite flake = flakes[i];
				
				// A flake below the bottom edge comes back up to 100 above the top, at a fresh x
				// in [-50, width).
				if(flake.GetY() > this.GetHeight()){
					flake.SetY(-r.nextInt(100));
					
					float x = r.nextInt((int)GetWidth() + 50) - 50;
					flake.SetX(x); 
					
				}
				
				
				FlakeState meta = metadata[i];
				
		
				// A flake more than 200 past either side reappears just beyond the opposite side
				// at a random height, so flakes pushed by parallax stay in play.
				if(flake.GetX() < -1.0f * flake.GetWidth() - 200){
					flake.SetX(GetWidth() + flake.GetWidth() + r.nextInt(200));
					flake.SetY(r.nextInt((int)this.GetHeight() - 50) );
				} 
				else if (flake.GetX() > GetWidth() + flake.GetWidth() + 200){
					flake.SetX(-flake.GetWidth() - r.nextInt(200));
					flake.SetY(r.nextInt((int)this.GetHeight() - 50) );
				}
				
				
				// Uses the offset change since the last Update; it is the same for every flake
				// because lastXOffset is only updated after the loop.
				float screenAccel = (data.GetXOffset() - lastXOffset);
				
				
				if(Math.abs(screenAccel) > .001){
					// Wider flakes get pushed harder, which gives a sense of depth. For example,
					// with width 20, 20^1.3 ≈ 49.1; an offset change of .25 and parallax 1 gives
					// vx ≈ -12.3, which is then clamped to ±25 and scaled by snowSpeed.
					float vx = -1 * screenAccel * ((float)Math.pow(flake.GetWidth(), 1.3) * parallaxSpeed);
					
					if(vx > 25) vx = 25;
					else if  (vx < -25) vx = -25;
					
					flake.SetVX(vx * snowSpeed);
					
				}
				else { // over time slow down the flake's speed
					// While the offset is still, a velocity above .25 halves on each Update until
					// it drops to .25 or less. Any velocity at or below .25, including a negative
					// one, is set to zero at once.
					if(flake.GetVX() > .25){
						flake.SetVX( flake.GetVX() / 2.0f);
					}
					else flake.SetVX(0);
				}
				
				
				if(flake.GetVisible()){
					float rotationFactor = meta.rotationDir * meta.rotationSpeed;
					flake.SetRotation(flake.GetRotation() + rotationFactor);
				}
			}
		}
		
		
		lastXOffset = data.GetXOffset();
	}

	
	
	public FluffyFall(String id, int flakeCount, float snowSpeed, float parallax, Bitmap[] images, boolean snowDrift) {
		super(id);
		
		this.flakeCount = flakeCount;
		this.defaultCount = flakeCount;
		SetFlakeImages(images);
	    this.defaultSnowSpeed = snowSpeed;
	    this.snowSpeed = snowSpeed;
	    this.parallaxSpeed = parallax;
	    
	    if(snowDrift) this.snowDrift = 1;
	}

	
	List<AnimationFrame> imageSet = new ArrayList<AnimationFrame>();
	
	public void SetFlakeImages(Bitmap[] images){
		imageSet.clear();
		for(int i=0; i < images.length; i++){
			imageSet.add(new AnimationFrame(images[i], 0));
		}    
	}
	
	
	class FlakeState{
		float rotationDir = 0.0f;
		float rotationSpeed = 0.0f;
		float vx = 0.0f;
	}
	
	
	
	
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		Log.d("pref change in snow",key);
		
		if(key.equalsIgnoreCase("SnowFlakeCount")){
			// The count arrives as a string, and a non-numeric value throws NumberFormatException.
			// Flakes are rebuilt only when the count actually changes, because Initialize discards
			// every flake.
			int count = Integer.parseInt(sharedPreferences.getString(key, String.valueOf(defaultCount)));
			if(count != flakeCount){
				flakeCount = count;			
				Initialize();
			}
		}
		else if(key.equalsIgnoreCase("snowspeed")){
			snowSpeed = Float.parseFloat(sharedPreferences.getString(key, String.valueOf(defaultSnowSpeed)));
			Log.d("snow speed" , "speed="+snowSpeed);
			// Replaces the initial fall speeds with speeds that grow with width: width 30 at speed
			// 1.25 gives 12.5.
			for(int i=0; i < flakes.length;i++){
				flakes[i].SetVY(snowSpeed * (flakes[i].GetWidth()/3));
				
			}
			
		}
		else if(key.equalsIgnoreCase("SnowDrift")){
			boolean drift = sharedPreferences.getBoolean(key, false);
			if(drift){
				snowDrift = 1;
			}
			else snowDrift = -1;
			
		}
		
	}

}
