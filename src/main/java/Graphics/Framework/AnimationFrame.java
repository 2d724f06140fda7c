/*
 * Pairs a frame bitmap with a duration; StarTwinkle passes 0.
 */
package Graphics.Framework;

import android.graphics.Bitmap;

public class AnimationFrame 
{
	public final Bitmap image;
	public int duration;
	
	public AnimationFrame(Bitmap image,int duration)
	{
		this.image=image;
		this.duration = duration;
	}
}
