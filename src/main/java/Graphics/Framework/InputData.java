/*
 * Holds the latest wallpaper scroll offsets reported by the engine.
 */
package Graphics.Framework;

public class InputData 
{
		private float xoffset;
		private float lastxoffset;
		private float xpixeloffset;
		
		public float GetXOffset()
		{
			return xoffset;			
		}
	
		public float GetSpeed()
		{
			// Uses the last two SetXOffset values: 0.5 then 0.6 gives 0.1*2*480 = 96.
			return (xoffset-lastxoffset)*2*480;
		}
		
		public float GetXPixelOffset()
		{
			//the divisor is a hard-coded number
			return xpixeloffset/0.125f;			
		}
		
		public void SetXOffset(float x)
		{
			lastxoffset=xoffset;
			xoffset=x;			
		}
		
		public void SetXPixelOffset(int xPixelOffset)
		{
			xpixeloffset = xPixelOffset;			
		}
}
