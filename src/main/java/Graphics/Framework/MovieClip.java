/*
 * Abstract layer adding playback control and a listener list; subclasses fire reactions through
 * CallListeners.
 */
package Graphics.Framework;

import java.util.ArrayList;
import java.util.List;

public abstract class MovieClip extends Layer implements IReactor
{

	public MovieClip(String id)
	{
		super(id);		
	}	
	
	public abstract void Restart();
	public abstract void Stop();
	public abstract void Play();
	public abstract float GetPercentageComplete();
	
	List<IReactorListener> listeners = new ArrayList<IReactorListener>(); 
	
		
	public void AddListener(IReactorListener l)
	{
		listeners.add(l);		
	}

	public void RemoveListener(IReactorListener l)
	{
		// Removes only the first matching registration.
		listeners.remove(l);				
	}

	protected void CallListeners(Reaction r)
	{
		// Listeners are called in registration order; one added twice is called twice.
		for(int i=0;i<listeners.size();i++)
		{
			IReactorListener l = listeners.get(i);
			l.React(r);						
		}		
	}	
	
}
