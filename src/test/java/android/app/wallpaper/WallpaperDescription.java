// Host fix, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class,
// which SDK 35 lacks, so WallpaperManager fails to load under Robolectric without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
