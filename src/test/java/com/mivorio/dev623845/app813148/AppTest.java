/*
 * Robolectric checks across the app's three screens. They confirm that tapping the dashboard's
 * first entry starts Gallery156045. They also confirm that the dashboard, the gallery index and
 * the photo viewer each reach RESUMED without finishing and with their main content view present.
 */
package com.mivorio.dev623845.app813148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void tappingTheGalleryEntryOnTheDashboardOpensTheIndex() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Idling the main looper runs posted work, so the recycler has laid out its children
        // before a view holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = dashboard.findViewById(R.id.recycler);

        // findViewHolderForAdapterPosition returns null for an entry that is not laid out, which
        // is why the idle above is needed.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The shadow records started intents instead of launching them, so only the target
        // component's name is compared.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery156045.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachScreenReachesTheResumedStateWithItsContent() {
        Intent viewer = new Intent(RuntimeEnvironment.getApplication(), Gallery156045_Content.class)
                .putExtra("index_position", 1);
        assertResumed(Robolectric.buildActivity(Dashboard.class).setup().get(), R.id.recycler);
        assertResumed(Robolectric.buildActivity(Gallery156045.class).setup().get(), R.id.recycler);
        assertResumed(Robolectric.buildActivity(Gallery156045_Content.class, viewer).setup().get(), R.id.pager);
    }

    private static void assertResumed(AppCompatActivity activity, int contentId) {
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        // A failed access check calls finish() in onCreate, and this assertion is what catches it.
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(contentId));
    }
}
