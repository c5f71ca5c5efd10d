/*
 * Fills in the launcher screen's hooks: a shown action bar, an ad, the app name as title,
 * dashboard_main as layout and the screen classes from activity_000_classes. Its rule "none" is
 * the one AccessRules lets through, and isRootActivity returning true keeps initViews from adding
 * an up arrow.
 */
package com.mivorio.dev623845.app813148;

/**
 * The app's home screen and launcher activity.
 */
public class Dashboard extends DashboardActivity {

    private static MivorioActivity.AccessRules accessRules = new MivorioActivity.AccessRules();

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        return true;
    }

    @Override
    protected String getActivityTypeName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected boolean checkAccess() {
        return accessRules.check(this, "none");
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isRootActivity() {
        return true;
    }
}
