package com.mivorio.dev623845.app813148;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: no ad network is reached, and the ad
 * container is left empty and hidden.
 */
public final class AdHelper {

    public static void loadAd(Activity activity, LinearLayout layout, AdConstants.AdPosition position) {
        if (layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }

    public static void onActivityCreated() {
    }
}
