/*
 * Robolectric tests of the gallery index and the photo viewer, plus direct checks of
 * BitmapUtils.decode, ImageLoadTask and PhotoViewerFragment. Photos load on DrawableLoader's
 * worker thread, so tests that need a drawable poll with awaitMainThread, which sleeps and drains
 * the main looper until a condition holds. startViewer opens the viewer with an optional
 * index_position extra, and page reaches a page's fragment view through the pager adapter. PHOTO
 * names a 320-pixel-wide bundled asset shared by the decode, callback and fragment tests.
 */
package com.mivorio.dev623845.app813148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowseTest {

    private static final String PHOTO = "Gallery156045/gallery_813148_623845_156045/photo_red_circle.jpg";

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void indexShowsASpacedGridOfSquareThumbnailsLoadedFromTheAssets() throws Exception {
        Gallery156045 index = Robolectric.buildActivity(Gallery156045.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView recycler = index.findViewById(R.id.recycler);

        // The index lists the three bundled photos.
        assertEquals(3, recycler.getAdapter().getItemCount());
        // 1080 px wide with cells aiming for a third of the shorter side: 3 columns of 360 px.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        View first = recycler.getChildAt(0);
        View second = recycler.getChildAt(1);
        // The 12 px gap is two half-spacings, one on each cell's facing side.
        assertEquals(12, second.getLeft() - first.getRight());
        final ImageView thumbnail = first.findViewById(R.id.thumbnail);
        // The thumbnail is sized as a square whose side is the column width in pixels.
        assertEquals(360, thumbnail.getLayoutParams().width);
        assertEquals(360, thumbnail.getLayoutParams().height);

        // Polls until every visible thumbnail has a drawable, since loading happens off the main
        // thread.
        awaitMainThread(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                for (int i = 0; i < recycler.getChildCount(); i++) {
                    if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The bitmap keeps the asset's 320 px width inside the 360 px cell, so it was neither
        // sampled down nor scaled up.
        assertEquals(320, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        // A null tag is what ImageLoadTask leaves behind after applying an image for a matching
        // path.
        assertNull(thumbnail.getTag());

        // A second bind of a loaded path is served from the cache at once.
        thumbnail.setImageDrawable(null);
        // Rebinding position 0 directly reaches the adapter's cached path without any scrolling.
        recycler.getAdapter().onBindViewHolder(recycler.getChildViewHolder(first), 0);
        // Checked without idling: the drawable must appear synchronously during the bind.
        assertNotNull(thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerOnThatPhoto() {
        Gallery156045 index = Robolectric.buildActivity(Gallery156045.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = index.findViewById(R.id.recycler);

        // Clicking the second cell must send position 1 in the index_position extra.
        recycler.getChildAt(1).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery156045_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void viewerStartsOnTheTappedPhotoAndPagesWithTitlesAndCaptions() throws Exception {
        // startViewer(2) opens the third photo.
        final Gallery156045_Content viewer = startViewer(2).get();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals("Blue triangle", text(viewer, 2, R.id.title));
        assertEquals("A blue triangle on a light grey ground.", text(viewer, 2, R.id.caption));
        // Waits for the third page's photo, which loads asynchronously.
        awaitMainThread(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((ImageView) page(viewer, 2).findViewById(R.id.photo)).getDrawable() != null;
            }
        });

        // Moving to page 1 and idling lets the pager make and attach that page before its title is
        // read.
        viewer.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green square", text(viewer, 1, R.id.title));

        // Without the extra, the viewer starts on the first page.
        assertEquals(0, startViewer(-1).get().viewPager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndKeepTheirStateAcrossPagingAndRecreation() {
        ActivityController<Gallery156045_Content> controller = startViewer(-1);
        Gallery156045_Content viewer = controller.get();

        // One menu click hides the captions on every page, but only the page on screen fades.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        View shown = page(viewer, 0).findViewById(R.id.caption_panel);
        View next = page(viewer, 1).findViewById(R.id.caption_panel);
        assertEquals(View.INVISIBLE, shown.getVisibility());
        assertNotNull(shown.getAnimation());
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertNull(next.getAnimation());

        // Page 2 may be built after the toggle, so its hidden state has to come from the stored
        // arguments rather than a live update.
        viewer.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, page(viewer, 2).findViewById(R.id.caption_panel).getVisibility());

        // Recreation rebuilds the fragments; the caption state survives because it lives in their
        // arguments bundle.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
        assertEquals(View.INVISIBLE, page(viewer, 2).findViewById(R.id.caption_panel).getVisibility());

        // A second click shows the captions again on pages made after recreation.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(viewer, 2).findViewById(R.id.caption_panel).getVisibility());
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void decodeSamplesALargerPictureDownByAPowerOfTwoAndLeavesASmallerOneWhole() throws Exception {
        // Bounds of 100x100 force sample size 4 here, while 400x400 bounds leave the picture at
        // sample size 1.
        Bitmap sampled = decode(100, 100);
        assertEquals(80, sampled.getWidth());
        assertEquals(60, sampled.getHeight());
        assertEquals(320, decode(400, 400).getWidth());
    }

    @Test
    public void aThumbnailReboundToAnotherPathIsNotOverwritten() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The different tag simulates a view that was rebound to another path before the load
        // finished.
        view.setTag("other.jpg");
        // A 1x1 bitmap is enough, because only whether it gets set matters.
        new ImageLoadTask(view, PHOTO).onLoaded(new BitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertNull(view.getDrawable());
        assertEquals("other.jpg", view.getTag());
    }

    @Test
    public void aCaptionStateSetBeforeThePageViewExistsAppliesWhenItIsMade() {
        Gallery156045_Content viewer = startViewer(-1).get();
        // The fragment starts with captions visible, then is switched off before it has a view.
        PhotoViewerFragment fragment = PhotoViewerFragment.newInstance(PHOTO, "Title", "Caption", true,
                DrawableLoader.create(viewer));
        // With no view yet, only the arguments change, and the animated flag has no effect.
        fragment.setCaptionVisible(false, true);

        // commitNow creates the view synchronously, so the stored state is applied before the
        // assertion.
        viewer.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(View.INVISIBLE, fragment.getView().findViewById(R.id.caption_panel).getVisibility());
    }

    static ActivityController<Gallery156045_Content> startViewer(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery156045_Content.class);
        // -1 means no extra, leaving the viewer on its default position.
        if (position != -1) {
            intent.putExtra("index_position", position);
        }
        ActivityController<Gallery156045_Content> controller =
                Robolectric.buildActivity(Gallery156045_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static View page(Gallery156045_Content viewer, int position) {
        // instantiateItem looks up the fragment the adapter holds for that position, and its view
        // is the page shown.
        return ((PhotoViewerFragment) viewer.adapter.instantiateItem(viewer.viewPager, position)).getView();
    }

    private static String text(Gallery156045_Content viewer, int position, int id) {
        return ((TextView) page(viewer, position).findViewById(id)).getText().toString();
    }

    private static Bitmap decode(int maxWidth, int maxHeight) throws Exception {
        // try-with-resources closes the asset stream even when decoding throws.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTO)) {
            return BitmapUtils.decode(in, maxWidth, maxHeight);
        }
    }

    /** Lets DrawableLoader's worker thread run and what it posts reach the main thread. */
    static void awaitMainThread(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; after that the caller's assertions
        // report whatever state was reached.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle delivers anything posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
