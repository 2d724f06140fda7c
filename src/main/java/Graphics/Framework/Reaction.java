/*
 * Immutable pairing of a reaction name with the IReactor that fired it.
 */
package Graphics.Framework;

/**
 * A named reaction fired by an IReactor.
 *
 */


public class Reaction 
{
private String id;
private IReactor source;

public Reaction(String reactionName,IReactor source)	
{
	id=reactionName;
	this.source = source;
}

	public String GetReactionName()
	{
		return id;		
	}
	
	public IReactor GetSource()
	{
		return source;
	}
	
	
}
