/*
 * Starts the given intent from the given activity; MivorioRecyclerActivity launches its entries
 * through it.
 */
package com.mivorio.dev623845.app813148;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
