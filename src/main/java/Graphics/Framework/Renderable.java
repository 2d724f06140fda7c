/*
 * Base for anything drawn in a layer: position, size, z-index, id and two flags, where in Layer
 * visible gates only drawing while enabled gates updating and drawing.
 */
package Graphics.Framework;

import android.graphics.Canvas;

public abstract class Renderable
{
	protected float x,y;
	protected float vx,vy;	
	private float width,height;
	
	protected boolean enabled = true;
	
	/**
	 * Read only when AddRenderable inserts, so changing it afterwards does not reorder a layer.
	 */
	private int zIndex=0;
	private String id;
	public Renderable(String id)
	{
		this.id=id;		
	}
	
	public void SetVisible(boolean visible)
	{
		this.visible = visible;			
	}
	
	private boolean visible = true;
	public boolean GetVisible()
	{
		return visible;		
	}
	
	/**
	 * Also forms the preference key <id>Visible that the engine uses to enable or disable this
	 * object.
	 */
	public String GetId()
	{
		return id;		
	}
	
	public int GetZIndex()
	{
		return zIndex;		
	}
	
	public abstract void Draw(Canvas c);
	public abstract void Draw(Canvas c,Renderable parent);
	public abstract void Update(float frameTime,InputData data);
	/**
	 * Empty by default; the engine calls it on each root child after creating the tree.
	 */
	public void Initialize()
	{		
	}
	
	public void SetZIndex(int zindex)
	{
		this.zIndex = zindex;
	}
	
	public void SetX(float x)
	{
		this.x=x;		
	}
	public void SetY(float y)
	{
		this.y=y;		
	}
	public float GetX()
	{
		return x;		
	}
	public float GetY()
	{
		return y;		
	}
	public void SetVX(float vx)
	{
		this.vx=vx;		
	}
	public void SetVY(float vy)
	{
		this.vy=vy;		
	}
	public float GetVX()
	{
		return vx;		
	}
	public float GetVY()
	{
		return vy;		
	}
	
	public float GetWidth()
	{
		return width;		
	}
	public float GetHeight()
	{
		return height;		
	}
	public void SetWidth(float width)
	{
		this.width=width;		
	}
	public void SetHeight(float height)
	{
		this.height=height;		
	}
	
	public boolean IsEnabled()
	{
		return enabled;		
	}
	
	public void Enable(boolean isEnable)
	{
		this.enabled = isEnable;
	}
	
}
