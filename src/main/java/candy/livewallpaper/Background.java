package candy.livewallpaper;

import Graphics.Framework.AnimationFrame;
import Graphics.Framework.Helpers;
import Graphics.Framework.InputData;
import Graphics.Framework.Layer;
import Graphics.Framework.Sprite;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class Background extends Layer {

	Sprite bg;
	boolean init = false;
	
	public Background(String id) {
		super(id);
	}

	@Override
	public void Initialize() {
		// Guard so a repeated Initialize does not add a second background sprite.
		if (!init) {
			List<AnimationFrame> f = new ArrayList<AnimationFrame> ();
			f.add(new AnimationFrame(BitmapFactory.decodeResource(Helpers.GetResources(), R.drawable.snowhouse), 0));
			bg = new Sprite(f, "background");
			
			bg.SetHeight(GetHeight());
			// Uses the y factor for both axes so the image keeps its aspect ratio at full layer
			// height.
			bg.SetScale(bg.GetYScale(), bg.GetYScale());
			// Centres horizontally; if the image is wider than the layer this is negative.
			bg.SetX((GetWidth() - bg.GetWidth())/2);
			bg.SetY(GetHeight() - bg.GetHeight());
			//If the display is high-res, then filter the background
			if (GetHeight() > 854) {
				bg.Filter(true);
			}
			
			this.AddRenderable(bg);
			
			init = true;
		}
	}
	
	@Override
	public void Update(float frameTime, InputData data) {
		super.Update(frameTime, data);

		if (data.GetSpeed() < 5) {
		}

		//Shift background 2*xoffset - 1 to get a range of -1 to 1; if -1, all to left, if 0, middle, if 1, all to right
		//Shift background in the opposite direction of travel

		float val = ((data.GetXOffset() - 0.5f) * 2);

		float min = (GetWidth() - bg.GetWidth())/2;
		float max = (bg.GetWidth() - GetWidth())/2;

		// Since max is -min, this spans min*(1+val): at val -1 the X is 0 (left edge aligned), at
		// +1 it is 2*min (right edge aligned).
		bg.SetX(min + (-1) * val * max);
	}
}
