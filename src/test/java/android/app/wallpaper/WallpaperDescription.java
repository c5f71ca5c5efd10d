package android.app.wallpaper;

/**
 * Test-host stand-in: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class,
 * which SDK 35 lacks, so the shadow could not load without it. Nothing makes one here.
 */
public final class WallpaperDescription {
}
