/*
 * Builds the root layer for a surface size; wallpaper services must implement it.
 */
package Graphics.Framework;

public interface IContentCreator 
{
	public abstract Layer Init(int width,int height);
}
