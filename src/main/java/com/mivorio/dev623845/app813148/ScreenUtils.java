/*
 * Compares the display's current width with its shorter side. getReferenceWidth is the smaller of
 * width and height in pixels, and useAdaptiveColumns is true only when the width exceeds it:
 * 1920x1080 gives 1080 and true, 1080x1920 gives 1080 and false.
 */
package com.mivorio.dev623845.app813148;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    /**
     * The display's width in portrait: its shorter side, in pixels.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * True while the display is wider than its portrait width, as in landscape.
     */
    public static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}
