/*
 * Subclasses supply the title, layout, access rule and screen list. onCreate sets the theme chosen
 * through isDetailActivity, runs super.onCreate and then finishes the activity when checkAccess
 * fails. Subclasses call initViews themselves to apply the layout and title and, on non-root
 * screens, the up arrow.
 */
package com.mivorio.dev623845.app813148;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the theme, checks the screen's access rule and sets up its
 * content, title and up arrow.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTypeName();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected abstract boolean checkAccess();

    public abstract String[] getActivityClasses();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is created in super.onCreate.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        // finish() only schedules the close: onCreate still returns normally, so a subclass's code
        // after super.onCreate also runs on a refused screen.
        if (!checkAccess()) {
            finish();
        }
    }

    protected void initViews() {
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // The up arrow leads to the manifest's parentActivityName.
        if (actionBar != null && !isRootActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Called from onCreate before super.onCreate, so an override of this or of isDetailActivity
     * can't rely on anything set up in or after it.
     */
    protected int getThemeStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isRootActivity() {
        return false;
    }

    public void refreshAd() {
    }

    /**
     * Decides whether a screen may be shown. Only the rule "none" passes: nothing in the app can
     * unlock any other rule.
     */
    static class AccessRules {

        boolean check(Activity activity, String rule) {
            // Comparing from the literal makes a null rule return false instead of throwing; the
            // activity argument is never consulted.
            return "none".equals(rule);
        }
    }
}
