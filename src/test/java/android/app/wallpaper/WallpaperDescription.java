package android.app.wallpaper;

/**
 * Fixes the test host, not the app: Robolectric 4.18.1's WallpaperManager shadow names this
 * SDK 36 class, which android-all 15 lacks; without it any use of WallpaperManager fails.
 */
public final class WallpaperDescription {
}
