/*
 * Static helpers for the dashboard menu: one reads the app_id integer resource, the other answers
 * the about item with a dialog that shows the app name and installed version.
 */
package com.mivorio.dev623845.app813148;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

/**
 * Handles the items of dashboard_options_menu.
 */
public final class OptionsMenuHandler {

    public static int getAppId(Context context) {
        return context.getResources().getInteger(R.integer.app_id);
    }

    /**
     * Returns false for an item that is not in dashboard_options_menu.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        // Any id other than about returns false at once, without side effects, so the caller can
        // handle it.
        if (item.getItemId() != R.id.about) {
            return false;
        }
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of the app's own package fails, the dialog still opens, with an empty
            // version string.
            version = "";
        }
        String appName = activity.getString(R.string.app_name);
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(activity.getString(R.string.about_message, appName, version))
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
        return true;
    }
}
