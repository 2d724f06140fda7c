package Graphics.Framework;

/**
 * An entity that wants to respond to reactions from IReactors
 * will have to implement this interface
 *
 */
public interface IReactorListener 
{
/**
 * When a reaction is fired by the reactor
 * this method will be called
 * @param r the reaction
 */

void React(Reaction r);
}
