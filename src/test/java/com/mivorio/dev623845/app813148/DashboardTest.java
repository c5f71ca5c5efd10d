/*
 * Robolectric tests of the dashboard. They cover its options menu (share chooser, about dialog and
 * unknown items), the action-bar hook, grid column counts in portrait and landscape, and adapter
 * release on detach. They also cover the access rule and the app's Glide setup. The two nested
 * subclasses each change one hook, so the shared start helper can drive both variants.
 */
package com.mivorio.dev623845.app813148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Overrides only the bar hook, so any difference from Dashboard in the test comes from
     * shouldHideActionBar.
     */
    public static class HiddenBarDashboard extends Dashboard {
        @Override
        protected boolean shouldHideActionBar() {
            return true;
        }
    }

    public static class LockedDashboard extends Dashboard {
        @Override
        protected boolean checkAccess() {
            // Any rule other than "none" fails AccessRules.check, so this screen finishes during
            // onCreate.
            return new MivorioActivity.AccessRules().check(this, "premium");
        }
    }

    @Test
    public void dashboardMenuSharesTheAppAndShowsAboutAndLetsUnknownItemsFallThrough() {
        Dashboard dashboard = start(Dashboard.class);
        Menu menu = new RoboMenu(dashboard);
        // Filling a RoboMenu lets the test look items up by id without a real action bar menu.
        dashboard.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.about));
        assertNotNull(menu.findItem(R.id.share));

        shadowOf(dashboard).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the original ACTION_SEND intent in EXTRA_INTENT, which is where the
        // type and text are checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The expected text comes from the share_app_text and app_name resources and the test
        // build's package name.
        assertEquals("Try Photo Wallpapers: https://play.google.com/store/apps/details?id=com.mivorio.dev623845.app813148",
                send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(dashboard).clickMenuItem(R.id.about);
        // ShadowDialog keeps the most recently shown dialog, here the one opened by the about
        // item.
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo Wallpapers version 1.0",
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        // An id the dashboard doesn't handle must come back false so the framework can pass it on.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.copy)));
    }

    @Test
    public void dashboardShowsItsBarUnlessItAsksToHideIt() {
        Dashboard dashboard = start(Dashboard.class);
        assertTrue(dashboard.getSupportActionBar().isShowing());
        // The test expects currentIndex to be -1 on the dashboard.
        assertEquals(-1, dashboard.currentIndex);

        // The same start helper serves the subclass, so only the overridden hook separates the two
        // results.
        assertFalse(start(HiddenBarDashboard.class).getSupportActionBar().isShowing());
    }

    @Test
    public void portraitKeepsTheRequestedColumns() {
        RecyclerView recycler = start(Dashboard.class).findViewById(R.id.recycler);
        // In the default portrait configuration the grid keeps the two columns it was created
        // with.
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeWidensTheColumnsAfterTheFirstLayoutPass() {
        RecyclerView recycler = start(Dashboard.class).findViewById(R.id.recycler);
        // The view has no width yet when it is attached, so the count is chosen after the first
        // layout: 640 px wide, reference 360, columns of 160 px are the closest to 360 / 2.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        // Attached again, the search starts from the requested 2 columns, not the chosen 4.
        ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        parent.addView(recycler);
        // Idling lets the layout pass after reattachment run before the span count is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void recyclerDropsItsAdapterWhenItLeavesTheWindow() {
        RecyclerView recycler = start(Dashboard.class).findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Detaching alone clears the adapter, with no change to the activity's lifecycle.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void aScreenWhoseRuleIsNotNoneCloses() {
        assertFalse(start(Dashboard.class).isFinishing());
        // LockedDashboard is already finishing right after setup, while the plain dashboard is
        // not.
        assertTrue(start(LockedDashboard.class).isFinishing());
    }

    @Test
    public void glideStartsWithTheAppModuleApplied() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // The decode format is read by reflection from the Glide instance; ARGB_8888 is the value
        // the app's Glide setup is expected to apply.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(glide, "decodeFormat"));
    }

    private static <T extends Dashboard> T start(Class<T> type) {
        T dashboard = Robolectric.buildActivity(type).setup().get();
        // Idling after setup runs posted work, so layouts and late span changes are done before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }
}
