/*
 * Draws a swarm of fading circles that spray from a point wandering at random across the layer.
 * Each Draw call moves the emitter, recycles particles that have shrunk or faded, advances and
 * paints all 200 particles, and then centres the sprite on the emitter. Update and Initialize add
 * nothing beyond the base layer.
 */
package Graphics.Effects;

import Graphics.Framework.AnimationFrame;
import Graphics.Framework.InputData;
import Graphics.Framework.Layer;
import Graphics.Framework.Renderable;
import Graphics.Framework.Sprite;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleGenerator extends Layer implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	Random r = new Random();

	float x, y, xdir, ydir;

	public ParticleGenerator(String id, Bitmap centerImg) {
		super(id);

		x = 240;
		y = 400;
		xdir = 1;
		ydir = 1;
		p.setColor(Color.WHITE);
		particles = new Particle[200];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new Particle();
		}
		List<AnimationFrame> image = new ArrayList<AnimationFrame>();
		image.add(new AnimationFrame(centerImg, 0));
		center = new Sprite(image, "CenterPartile");
		this.AddRenderable(center);
	}

	@Override
	public void Initialize() {
	}

	@Override
	public void Update(float frameTime, InputData data) {
		super.Update(frameTime, data);

	}

	public void Draw(Canvas c, Renderable parent) {
		if (!IsEnabled())
			return;

		// On each Draw, each axis has a 1-in-40 chance of reversing direction. Each step then
		// moves up to 7 pixels along each axis.
		if (r.nextInt(40) == 0)
			xdir *= -1;

		if (r.nextInt(40) == 0)
			ydir *= -1;

		x += r.nextFloat() * 7 * xdir;
		y += r.nextFloat() * 7 * ydir;

		// The bounds reverse direction rather than clamp, so the emitter can overshoot by up to
		// one step before turning back.
		if (y > GetHeight() - 10) {
			ydir = -1;
		} else if (y < 20)
			ydir = 1;

		if (x > GetWidth() - 20) {
			xdir = -1;
		} else if (x < 10)
			xdir = 1;

		for (int i = 0; i < particles.length; i++) {
			Particle part = particles[i];

			// Particles start with size and alpha at 0, so all of them are reset at the emitter on
			// the first Draw.
			if (part.size < .1f || part.alpha == 0) {
				ResetParticle(part, x, y);
			}

			// Alpha drops by 0 or 1 per Draw, so it reaches exactly 0 and triggers a reset; size
			// shrinks by up to 1/3.
			part.alpha -= r.nextInt(2);
			part.size -= r.nextFloat() / 3.0f;
			part.y += part.vy;
			part.x += part.vx;
			p.setColor(part.color);
			p.setAlpha(part.alpha);
			c.drawCircle(part.x, part.y, part.size, p);

		}
		center.SetX(x - (center.GetWidth() / 2.0f));
		center.SetY(y - (center.GetHeight() / 2.0f));

		super.Draw(c, parent);

	}

	private void ResetParticle(Particle part, float x, float y) {

		part.x = x;
		part.y = y;
		part.size = r.nextFloat() * 7;
		// Both velocity components lie in [0, 5), so particles only drift right and down from the
		// emitter.
		part.vy = r.nextFloat() * 5;
		part.vx = r.nextFloat() * 5;
		part.alpha = r.nextInt(200) + 55;
		int intens = r.nextInt(25) + 230;
		// Red and green lie in 230 to 254 and blue in 100 to 254, which gives white to pale-yellow
		// sparks.
		part.color = Color.rgb(intens, intens, r.nextInt(155) + 100);

	}

	class FlakeState {
		float rotationDir = 0.0f;
		float rotationSpeed = 0.0f;
		float vx = 0.0f;
	}

	Particle[] particles;
	Paint p = new Paint();
	Sprite center;

	class Particle {

		int color;
		float x, y;
		int alpha = 0;
		float size = 0;
		float vx, vy = 0;
	}

	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

	}

}
