/*
 * Base activity for dashboard screens, where subclasses choose whether the action bar is hidden
 * and whether a content ad is shown. When the bar stays visible, onCreate finds this class's
 * position in the getActivityClasses list and keeps it in currentIndex. The options menu inflates
 * the dashboard menu plus a share item. Share starts DeviceUtils' share intent, and other items go
 * to OptionsMenuHandler before the superclass.
 */
package com.mivorio.dev623845.app813148;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView adImage;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();

    /**
     * Stays -1 when the action bar is hidden or when no list entry names this class.
     */
    int currentIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (currentIndex == -1) {
            String[] activityClasses = getActivityClasses();
            String className = getClass().getName();
            final String packagePrefix = getPackageName() + ".";
            int searchIndex = -1;
            // Entries are names relative to the package name: with package a.b, entry Home matches
            // class a.b.Home. The first match wins.
            for (int i = 0, length = activityClasses.length; i < length; i++) {
                if (className.equals(packagePrefix + activityClasses[i])) {
                    searchIndex = i;
                    break;
                }
            }
            currentIndex = searchIndex;
        }

        if (shouldShowAd()) {
            AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConstants.AdPosition.CONTENT);
        }

        // Called whether or not an ad was requested above.
        AdHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //This code just programmatically applies the main options menu
        final MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after inflation and always shown as an icon in the action bar.
        final MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(adImage != null) {
            adImage.setImageDrawable(null);
            adImage.setBackgroundDrawable(null);
            adImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            startActivity(DeviceUtils.createShareIntent(this));
            return true;
        }
        // Returns true when OptionsMenuHandler consumed the item, and otherwise falls through to
        // the superclass result.
        return OptionsMenuHandler.handleOptionsItem(this, item) ?
                true :
                super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
