/*
 * Runs a snowfall layer that mixes many low-resolution flakes with a few spinning high-resolution
 * ones. Initialize sizes each flake and sets its fall speed from its width. Update recycles flakes
 * that leave the screen, applies a width-weighted parallax push when the input X offset changes,
 * and otherwise lets visible flakes wander sideways using per-flake FlakeState. Preference
 * callbacks rebuild the flakes, rescale their speeds, or set the drift direction.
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

public class Snowfall extends Layer implements SharedPreferences.OnSharedPreferenceChangeListener  {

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
		// Initialize and Update both lock r, so a rebuild from a preference callback never
		// replaces the arrays during an Update pass.
		synchronized(r){
			flakes = new Sprite[flakeCount];
		    metadata = new FlakeState[flakeCount];
			
			
			for(int i =0; i < flakeCount; i++){
				
				boolean lowRes = false;
				// The draws 2 through 14 select low-res, so about 13 in 15 flakes are low-res.
				if(r.nextInt(15) > 1){
					lowRes = true;
				}
				
				Sprite fl = new Sprite(lowRes ? lowResSnow: highResSnow, "flake");
				
				fl.SetY(r.nextInt((int) GetHeight() + 10) - 20);
				
				
				// Low-res scale lies in 25/60 to 94/60 (about .42 to 1.57), and high-res scale
				// lies in .25 to .64.
				float scale = lowRes ? (r.nextInt(70)+25)/60.0f : .25f + r.nextInt(40)/100.0f;
				fl.SetScale(scale, scale);				
				fl.Filter(true);
				
				// Larger flakes fall faster: width 30 at speed 1.25 gives a vertical velocity of
				// 12.5.
				fl.SetVY(this.snowSpeed * (fl.GetWidth()/3));
				
				float xPos = r.nextInt((int)GetWidth() + 10) - 10;
				fl.SetX(xPos); 
				fl.SetVX(this.snowSpeed *  r.nextFloat());		
				
				
				this.AddRenderable(fl);
				flakes[i] = fl;
			
				
				FlakeState st = new FlakeState();
				
				if(!lowRes){
					// Rotation direction is -1, 0 or 1, and is 0 half the time. Low-res flakes
					// keep 0 and never spin.
					st.rotationDir = r.nextInt(2) - r.nextInt(2);
					st.rotationSpeed = r.nextFloat() * 4;
				}		
				
				metadata[i] = st;
			}			
		}		
	}
	
	
	private float lastXOffset = .5f;
	@Override
	public void Update(float frameTime, InputData data) {
		super.Update(frameTime, data);
		synchronized(r){
			for(int i = 0; i < flakes.length; i++){
				Sprite flake = flakes[i];
				
				if(flake.GetY() > this.GetHeight()){
					flake.SetY(-r.nextInt(100));
					
					float x = r.nextInt((int)GetWidth() + 50) - 50;
					flake.SetX(x); 
					
				}
				
				FlakeState meta = metadata[i];
				
				// The offset change since the previous Update is the same for all flakes, because
				// lastXOffset is set only after the loop.
				float screenAccel =  data.GetXOffset() - lastXOffset;
		
				if(flake.GetX() < -flake.GetWidth() - 200){
					flake.SetX(GetWidth() + flake.GetWidth() + r.nextInt(200));
					flake.SetY(r.nextInt((int)this.GetHeight() - 50) );
				} 
				else if (flake.GetX() > GetWidth() + flake.GetWidth() + 200){
					flake.SetX(-flake.GetWidth() - r.nextInt(200));
					flake.SetY(r.nextInt((int)this.GetHeight() - 50) );
				}
				
				if(Math.abs(screenAccel) > .001){
					// For example, width 20 gives 20^1.3 ≈ 49.1; an offset change of .25 with
					// parallax 1 gives about -12.3. The result is clamped to ±25 and then scaled
					// by snowSpeed.
					float vx = -1 * screenAccel * ((float)Math.pow(flake.GetWidth(), 1.3) * parallaxSpeed);					
					if(vx > 25) vx = 25;
					else if  (vx < -25) vx = -25;
					flake.SetVX(snowSpeed * vx);
					
				}
				else if(flake.GetVisible()){ 					
					//modify the snow direction slightly over time
					if(r.nextInt(40) == 0){
						// Each visible flake has a 1-in-40 chance per Update of taking a new
						// drift. A fast rightward flake keeps drifting right at 1 to 3. A fast
						// leftward flake takes a value in (-2, 0] plus snowDrift. Any other flake
						// takes a value in (-2, 2).
						if(flake.GetVX() > 1.5){
							meta.vx = (r.nextFloat() * 2.0f) + 1.0f; 
						}
						else if(flake.GetVX() < -1.5){
							meta.vx = (r.nextFloat() * -2.0f) + snowDrift;
						}
						else {
							meta.vx = (r.nextFloat() * 2.0f - (r.nextFloat() * 2.0f));
						}						
						// On the update that picks a new drift, the velocity is also scaled by
						// width/25; later updates use snowSpeed * meta.vx alone.
						flake.SetVX((snowSpeed * meta.vx  * flake.GetWidth()/25));
					}					
					else {
						flake.SetVX(snowSpeed * meta.vx);	
					}					 
					float rotationFactor = meta.rotationDir * meta.rotationSpeed; 
					flake.SetRotation(flake.GetRotation() + rotationFactor);
				}
			}
		}

		lastXOffset = data.GetXOffset();
	}

	
	
	public Snowfall(String id, int flakeCount, float snowSpeed, float parallax, Bitmap lowResSnow, Bitmap highResSnow, boolean snowDrift) {
		super(id);
		
		this.flakeCount = flakeCount;
		this.defaultCount = flakeCount;
		SetFlakeImages(lowResSnow, highResSnow);
	    this.defaultSnowSpeed = snowSpeed;
	    this.snowSpeed = snowSpeed;
	    this.parallaxSpeed = parallax;
	    
	    if(snowDrift) this.snowDrift = 1;
	}

	
	List<AnimationFrame> highResSnow = new ArrayList<AnimationFrame>();
	List<AnimationFrame> lowResSnow = new ArrayList<AnimationFrame>();
	
	public void SetFlakeImages(Bitmap lowRes, Bitmap FullRes){
		lowResSnow.add(new AnimationFrame(lowRes, 0));
		highResSnow.add(new AnimationFrame(FullRes, 0));	    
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
			int count = Integer.parseInt(sharedPreferences.getString(key, String.valueOf(defaultCount)));
			if(count != flakeCount){
				flakeCount = count;			
				Initialize();
			}
		}
		else if(key.equalsIgnoreCase("snowspeed")){
			// Only the vertical speeds are reset here; the horizontal speeds pick up the new
			// snowSpeed on the next Update, because they are multiplied by it there.
			snowSpeed = Float.parseFloat(sharedPreferences.getString(key, String.valueOf(defaultSnowSpeed)));
			Log.d("snow speed" , "speed="+snowSpeed);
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
