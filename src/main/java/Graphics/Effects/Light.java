/*
 * Holds one bulb's off and on images.
 */
package Graphics.Effects;

import android.graphics.Bitmap;

public class Light{
	
	Bitmap on;
	Bitmap off;
	
	public Light(Bitmap off, Bitmap on){
		this.on = on;
		this.off = off;
	}
	
	
}
