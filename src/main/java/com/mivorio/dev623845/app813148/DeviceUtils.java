/*
 * Static device helpers: one tells from the build's manufacturer string whether wallpapers can't
 * be set, the other builds a share chooser for the app.
 */
package com.mivorio.dev623845.app813148;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class DeviceUtils {

    /**
     * Amazon's Fire devices run a launcher that takes no wallpaper.
     */
    public static boolean isWallpaperUnsupported() {
        // Calling equalsIgnoreCase on the literal ignores case and yields false instead of
        // throwing if the manufacturer is null.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * A chooser over a text that recommends the app, with a store link built from its package name.
     */
    public static Intent createShareIntent(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // share_app_text is formatted with the app name and a store address ending in this
        // package's name; the chooser titled share_using wraps the send intent.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, appName,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
