/*
 * Registry of IReactorListener objects that receive reactions fired by the implementing object.
 */
package Graphics.Framework;

public interface IReactor 
{
/**
 * Adds a listener for reactions
 * @param l
 */
void AddListener(IReactorListener l);

/**
 * Removes the listener from the list of recievers
 * @param l
 */
void RemoveListener(IReactorListener l);
}
