/*
 * Lines the top, right and left screen edges with blinking light sprites built from off/on image
 * pairs. Each pair becomes a two-frame animation whose frame duration is the cycle time.
 * Initialize places the sprites, and UpdatePattern assigns each one a randomly chosen pair,
 * alternating two pairs along the renderables. Update chooses a new pattern every HoldTime calls,
 * and the cycle time preference rewrites the frame durations and reapplies the pattern.
 */
package Graphics.Effects;

import Graphics.Framework.AnimationFrame;
import Graphics.Framework.InputData;
import Graphics.Framework.Layer;
import Graphics.Framework.Sprite;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Lights extends Layer implements SharedPreferences.OnSharedPreferenceChangeListener {

	

	/**
	 * The scale applies both to the sprites and to the spacing that Initialize calculates from the
	 * image width.
	 */
	private final float lightscale = .6f;
	private final float topOffset = 30f;
	private final float lightpad = 0f;
	private final Random r = new Random();
	private  int cycleTime = 0;
	private int defaultCycleTime = 0;
	/**
	 * Update picks a new pattern when counter reaches this value: first after 199 calls, because
	 * counter starts at 1, then every 200 calls.
	 */
	private int HoldTime = 200;
	
	int counter = 1;
	
	Sprite composite;
	List<List<AnimationFrame>> lights = new ArrayList<List<AnimationFrame>>();

	private Light[] lightImages;
	public Lights(String id, int cycle, Light[] lightimgs) {
		super(id);
		
		defaultCycleTime = cycle;
		cycleTime = cycle;
		lightImages = lightimgs;
		CreateLights();
		
		
		
	}


	
	/**
	 * Frame 0 is the off image and frame 1 the on image; UpdatePattern relies on that order.
	 */
	private void CreateLights(){
		for(int i = 0; i < lightImages.length; i++){
			List<AnimationFrame> lightPair = new ArrayList<AnimationFrame>();
			lightPair.add(new AnimationFrame(lightImages[i].off, this.cycleTime));
			lightPair.add(new AnimationFrame(lightImages[i].on, this.cycleTime));
			lights.add(lightPair);
		}	
	}
	
	
	
	

	
	@Override
	public void Initialize() {

		// Initialize needs at least one Light. For example, a 100-pixel image scales to 60, so a
		// 480-wide screen gives horz = 7 and the loop places 7 top lights.
		float lightSize = lights.get(0).get(0).image.getWidth();
		lightSize *= lightscale; // adjust for light scale
		lightSize += lightpad;
		
		float vert = GetHeight() / lightSize - 1;
		float horz = GetWidth() / lightSize - 1;

		
		for (int i = 0; i < horz; i++) { //draws top row of lights
			Sprite light = new Sprite(lights.get(0), "light" + i);
			light.SetScale(lightscale, lightscale);
			light.SetZIndex(1);
			light.SetX(i * (light.GetWidth() + lightpad) + 10);
			light.SetY(topOffset - 4);
			light.loopAnimation = true;
			this.AddRenderable(light);

		}

		// The right column gets one more light than the left column. Its sprites are rotated 90
		// degrees and placed against the right edge.
		for (int i = 0; i < vert + 1; i++) {
			Sprite light = new Sprite(lights.get(0), "light" + i);
			light.SetScale(lightscale, lightscale);
			light.SetZIndex(1);
			light.SetX(0 + GetWidth() - light.GetWidth() + 10);
			light.SetRotation(90);
			light.SetY(i * (light.GetWidth() + lightpad) + topOffset);
			light.loopAnimation = true;
			this.AddRenderable(light);

		}

		for (int i = 0; i < vert; i++) {
			Sprite light = new Sprite(lights.get(0), "light" + i);
			light.SetScale(lightscale, lightscale);
			light.SetZIndex(1);
			// The left column is rotated -90 degrees and placed 10 past the left edge.
			light.SetX(0 - 10);
			light.SetRotation(-90);
			light.SetY(i * (light.GetWidth() + lightpad) + topOffset);
			light.loopAnimation = true;
			this.AddRenderable(light);

		}

		UpdatePattern();

	}

	private List<List<AnimationFrame>> CreateLightPattern() {

		List<List<AnimationFrame>> doublePattern = new ArrayList<List<AnimationFrame>>();
		doublePattern.add(lights.get(r.nextInt(lights.size())));
		doublePattern.add(lights.get(r.nextInt(lights.size())));

		return doublePattern;
	}

	/**
	 * Every renderable is cast to Sprite. With a nonzero cycle time, even-indexed sprites start on
	 * frame 0 (off) while odd ones start on frame 1 (on), so neighbours blink out of step. With
	 * cycle time 0, all sprites show frame 1.
	 */
	private void UpdatePattern() {
		int baseDelta = 0;
		if (cycleTime == 0) {
			baseDelta = 0;
		} 
		else baseDelta = -1;

		List<List<AnimationFrame>> doubles = CreateLightPattern();
		
		for (int i = 0; i < this.GetRenderables().size(); i++) {
			Sprite s = (Sprite) GetRenderables().get(i);

			if (i % 2 == 0) {
				s.SetAnimation(doubles.get(0));
				s.GotoFrame(baseDelta + 1);

			} else {
				s.SetAnimation(doubles.get(1));
				s.GotoFrame(1);
			}

		}

	}

	public void Update(float time, InputData data) {
		super.Update(time,data);
		
		
		if (counter == HoldTime) {
			
			UpdatePattern();
			counter = 0;

		}

		counter++;
	}




	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		if(key.equalsIgnoreCase("LightCycleTime")){
			
			cycleTime = Integer.parseInt(sharedPreferences.getString(key, String.valueOf(this.defaultCycleTime)));
			
			// Updates the durations on the frame objects held in lights, then reapplies the
			// pattern so that sprites restart at their starting frames.
			for(int i=0; i < lights.size();i++){
				lights.get(i).get(0).duration = cycleTime;
				lights.get(i).get(1).duration = cycleTime;
			}
			
			UpdatePattern();
		}
	
		
	}
	

	
	

}
