/*
 * Stand-in for the test host, not app code: Robolectric 4.18.1's ShadowWallpaperManager declares
 * methods that name this Android 16 class, which the Android 15 framework jar lacks, so the shadow
 * cannot load and WallpaperManager fails. An empty class of that name lets it load.
 */
package android.app.wallpaper;

/**
 * Needs no members: nothing creates or calls it, and only the class name has to resolve when the
 * shadow's method signatures are loaded.
 */
public final class WallpaperDescription {
}
