/*
 * Static utilities for in-place shuffling, a shuffled integer range, and bitmap loading and
 * scaling from a shared Resources that SetResources must set before any GetBitmap call. Every
 * loader decodes a resource and, except the plain GetBitmap(int), passes it through CopyBitmap,
 * which recycles the decoded bitmap.
 */
package Graphics.Framework;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.List;
import java.util.Random;

public class Helpers
{
 
	public static void Randomize(Object[] items)
	{
		Random r = new Random();
		// Swaps each slot with a randomly chosen one, possibly itself, reordering the array in
		// place.
		for(int i=0;i<items.length;i++)
		{
			int pos = r.nextInt(items.length);
			Object temp = items[pos];
			items[pos]=items[i];
			items[i]=temp;			
		}
		
	}

	public static int[] GenerateRandomUniqueListFromSequence(int startNumber,int endNumber)
	{
		// End is exclusive: (3, 7) yields some order of 3, 4, 5, 6; equal bounds give an empty
		// array, and an end below start makes the size negative and throws.
		int[] randomIndexes = new int[endNumber-startNumber];
		
		int counter=0;
		for(int i=startNumber;i<endNumber;i++)
		{
			randomIndexes[counter++]=i;
		}
		
		Random r = new Random();
		for(int i=0;i<randomIndexes.length;i++)
		{
			int pos = r.nextInt(randomIndexes.length);
			int temp = randomIndexes[pos];
			randomIndexes[pos]=randomIndexes[i];
			randomIndexes[i]=temp;			
		}
		
		return randomIndexes;		
	}

	
	private static Resources res;
	public static Resources GetResources()
	{
		return res;		
	} 
	
	public static void SetResources(Resources r)
	{
		res=r;		
	}
	
	public static Bitmap MergeSpritesToBitmap(List<Renderable> sprites,int w,int h)
	{
		Bitmap map = Bitmap.createBitmap(w , h, Bitmap.Config.ARGB_8888);		
		Canvas c =new Canvas(map);
		for(int i=0;i<sprites.size();i++)
		{
			// Each renderable is updated with zero time and null input before drawing, so its
			// Update must accept a null InputData.
			sprites.get(i).Update(0, null);
			sprites.get(i).Draw(c);
		}
		
		return Bitmap.createBitmap(map,0,0,w,h,null,true);						  		
	}
	
	public static Bitmap CopyBitmap(Bitmap src,int desWidth,int desHeight,boolean filter)
	{
		Matrix m=new Matrix();
		// Per-axis scale factors: a 100x50 source asked for 200x25 gets 2.0 and 0.5.
		m.setScale((float)desWidth/src.getWidth(), (float)desHeight/src.getHeight());		
		Bitmap re= Bitmap.createBitmap(src,0,0,src.getWidth(),src.getHeight(),m,filter);
		// The source is recycled, so callers must not use the bitmap they passed in afterwards;
		// at its own size the platform may hand back the source itself, which is kept.
		if (re != src) src.recycle();
		return re;
		
	}
	
	public static Bitmap GetBitmap(int resId,boolean filter)
	{		
		  BitmapFactory.Options options=new BitmapFactory.Options();
		  Bitmap b= BitmapFactory.decodeResource(Helpers.GetResources(), resId,options);
		  return CopyBitmap(b,b.getWidth(), b.getHeight(),filter);				  		
	}
	
	public static Bitmap GetBitmap(int resId)
	{		
		return BitmapFactory.decodeResource(Helpers.GetResources(), resId);
	}
	
	public static Bitmap GetBitmapScaled(int resId,float xscale,float yscale,boolean filter)
	{
		 Bitmap b= BitmapFactory.decodeResource(Helpers.GetResources(), resId);
		  // The int cast truncates: a width of 101 at scale 0.5 becomes 50.
		  int width=(int)(b.getWidth()*xscale);
		  int height=(int)(b.getHeight()*yscale);
		  
		  return CopyBitmap(b,width,height,filter);	  
		  		
	}	
	
	public static Bitmap GetBitmapScaled(int resId,float scale,boolean filter) 
	{
		  BitmapFactory.Options options=new BitmapFactory.Options();
		  Bitmap b= BitmapFactory.decodeResource(Helpers.GetResources(), resId,options);
		  int width=(int)(b.getWidth()*scale);
		  int height=(int)(b.getHeight()*scale);
		  		  
		  return CopyBitmap(b,width, height,filter);		  
		  
	}
	
	public static Bitmap GetBitmapResized(int resId,int width,int height,boolean filter)
	{
		  BitmapFactory.Options options=new BitmapFactory.Options();
		  Bitmap b= BitmapFactory.decodeResource(Helpers.GetResources(), resId,options);
		  
		  		  
		  return CopyBitmap(b,width, height,filter);		  
		  
	}
	
	
	
}
