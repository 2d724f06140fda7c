/*
 * Stand-in for the Android system: Robolectric 4.18.1's ShadowWallpaperManager names this class,
 * which the SDK 35 android-all jar lacks. Empty, so that WallpaperManager's shadow loads.
 */
package android.app.wallpaper;

public final class WallpaperDescription
{
}
