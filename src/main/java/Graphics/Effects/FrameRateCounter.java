/*
 * Shows frames per second as text: Draw counts its calls and recomputes the rate once at least a
 * second has passed.
 */
package Graphics.Effects;

import Graphics.Framework.Layer;

import android.graphics.Canvas;
import android.graphics.Paint;

public class FrameRateCounter extends Layer {

	private long lastTime;
	private int counter = 0;
	private float fps = 0;
	Paint paint = new Paint();
	
	public FrameRateCounter(String id){
		super(id);
		paint.setColor(0xFF00FFFF);
		paint.setStrokeWidth(16);
		paint.setTextSize(28);
		lastTime = System.currentTimeMillis();
	}
	
	public void Draw(Canvas c){
		super.Draw(c);
		
		if(IsEnabled()){
			counter++;
			long dif = System.currentTimeMillis() - lastTime;
			if(dif >= 1000){
				// For example, 45 draws over 1500 ms gives 45 / 1.5 = 30. The value shown is 0
				// until the first second has passed.
				fps = counter / (dif/1000.0f);
				counter = 0;
				lastTime = System.currentTimeMillis();
				
			}
			
			c.drawText(String.valueOf(fps), 50, 100, paint);	
		}
	}

}
