/*
 * Builds the wallpaper scene as one base layer holding a background, falling candy bitmaps,
 * twinkling stars and a particle generator. Init takes the surface width and height, registers
 * resources for bitmap loading, then sizes each child to those dimensions and adds it to the
 * layer.
 */
package candy.livewallpaper;

import Graphics.Effects.FluffyFall;
import Graphics.Effects.ParticleGenerator;
import Graphics.Effects.StarTwinkle;
import Graphics.Framework.Helpers;
import Graphics.Framework.IContentCreator;
import Graphics.Framework.Layer;
import Graphics.Framework.LiveWallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

public class CandyLiveWallpaper extends LiveWallpaper implements IContentCreator {

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
	}

	@Override
	public Layer Init(int w, int h) {
		Layer l = new Layer("base");
		
		// Background.Initialize decodes its image through Helpers.GetResources, so this has to run
		// first.
		Helpers.SetResources(getResources());

		SharedPreferences prefs = GetPreferences();

		Background bg = new Background("Background");
		l.AddRenderable(bg);
		// The size must be set before Initialize, which reads it once to scale and centre the
		// background sprite.
		bg.SetWidth(w);
		bg.SetHeight(h);
		bg.Initialize();
		
		FluffyFall s = new FluffyFall("Snow", 10, 2f, 10f, 
				new Bitmap[] {
				Helpers.GetBitmap(R.drawable.greendrop),
				Helpers.GetBitmap(R.drawable.yellowdrop),
				Helpers.GetBitmap(R.drawable.candycane),
				Helpers.GetBitmap(R.drawable.candycane),
				Helpers.GetBitmap(R.drawable.gingerbreadman),
				Helpers.GetBitmap(R.drawable.gingerbreadman),
				Helpers.GetBitmap(R.drawable.gumdrop)},
			false);
		s.SetHeight(h);
		s.SetWidth(w);
		l.AddRenderable(s);
		

		// Get(0) is the sprite Initialize added, so stars span the scaled background width; a
		// non-numeric StarCount makes parseInt throw.
		StarTwinkle stars = new StarTwinkle("Stars", Integer.parseInt(prefs.getString("StarCount", "50")),
				new Bitmap[] {
				Helpers.GetBitmap(R.drawable.star),
			},
			bg.GetRenderables().get(0).GetWidth(), 300, true, 0.05f);
		stars.SetZIndex(2);
		stars.SetHeight(h);
		stars.SetWidth(w);
		l.AddRenderable(stars);
		

		ParticleGenerator part = new ParticleGenerator("Particles", Helpers.GetBitmap(R.drawable.ferry));
		part.SetHeight(h);
		part.SetWidth(w);
		part.SetZIndex(3);
		l.AddRenderable(part);	 

		return l;
	}
}
