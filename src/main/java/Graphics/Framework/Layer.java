/*
 * Keeps child renderables sorted by z-index and forwards Update and Draw to them in list order, so
 * higher z draws on top; a disabled layer does neither, while an invisible one still updates.
 */
package Graphics.Framework;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of "renderables"
 *
 */
public class Layer extends Renderable 
{
	
	protected final List<Renderable> renderables;
	
	public Layer(String id)
	{
		super(id);
		renderables = new ArrayList<Renderable>();		
	}
	
	public void AddRenderable(Renderable s)
	{
		// Inserts after every child with equal or lower z: [0,0,2] plus a z of 1 becomes
		// [0,0,1,2]; an empty list, or a z lower than all others, puts it first.
		int end=-1;
		for(int i=0;i<renderables.size();i++)
		{
			Renderable sp=renderables.get(i);
			if(s.GetZIndex()<sp.GetZIndex())
			{				
				break;
			}
			end=i;
		}
		if(end==-1) renderables.add(0,s);
		else renderables.add(end+1,s);		
	}
	
	
	public void RemoveRenderable(Renderable s)
	{
		renderables.remove(s);
	}
	
	
	public void Clear()
	{
		renderables.clear();
	}
	
	public List<Renderable> GetRenderables()
	{
		return renderables;		
	}
	
	public void Update(float frameTime,InputData data)
	{
		if(!IsEnabled()) return;
		for(int i=0;i<renderables.size();i++)
		{
			Renderable s=renderables.get(i);
			s.Update(frameTime,data);
		}
	}
	
	
	
	public void Draw(Canvas c)
	{
		if(!GetVisible() || !IsEnabled()) return;		
		for(int i=0;i<renderables.size();i++)
		{
			renderables.get(i).Draw(c,this);
		}
	}

	@Override
	public void Draw(Canvas c, Renderable parent) 
	{
		this.Draw(c);
	}
}
