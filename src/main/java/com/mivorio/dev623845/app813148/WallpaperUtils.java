/*
 * Static wallpaper helpers: one checks for API 9 or later, one always reports that no fallback
 * exists, and openFallback starts the system's set-wallpaper intent directly.
 */
package com.mivorio.dev623845.app813148;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperUtils {

    /** The "Set as" (ACTION_ATTACH_DATA) flow exists from API 9. */
    public static boolean supportsSetAs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** The app bundles no wallpaper screen of its own; callers set the wallpaper themselves. */
    public static boolean isFallbackAvailable() {
        return false;
    }

    public static void openFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException if no app on the device handles
        // ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
