/*
 * Robolectric tests for sharing a photo, from the index list's context menu and from the viewer. A
 * share opens a chooser that wraps an ACTION_SEND intent. The index sends a URI that the asset
 * provider serves straight from the app's assets. The viewer copies the photo into the app's files
 * folder and sends a FileProvider URI with a read grant. The static helpers item, asset and read
 * are package-visible and are reused by WallpaperTest.
 */
package com.mivorio.dev623845.app813148;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Asset folder holding the photos; the same path follows the asset provider's authority, so a
     * URI path names an asset one to one.
     */
    private static final String FOLDER = "Gallery156045/gallery_813148_623845_156045/";
    private static final String ASSET_URI = "content://com.mivorio.dev623845.app813148.provider.FileAssetProvider/";

    @Test
    public void sharingFromTheIndexStreamsThePhotoThroughTheAssetProvider() {
        Gallery156045 index = Robolectric.buildActivity(Gallery156045.class).setup().get();
        // Runs work posted to the main thread, so the list has laid out its children before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Collects the items that createContextMenu adds, as a long press would.
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1).createContextMenu(menu);

        assertEquals("Photo", menu.getHeaderTitle().toString());
        assertEquals(1, item(menu, 1).getItemId());
        // Group 3 holds the share entry (WallpaperTest uses group 1 for the wallpaper entry).
        index.onContextItemSelected(item(menu, 3));

        Intent send = sharedIntent(index);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The second child of the list is photo_green_square.jpg, and its URI is ASSET_URI plus
        // the asset path.
        assertEquals(Uri.parse(ASSET_URI + FOLDER + "photo_green_square.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void assetProviderServesThePhotoNameSizeTypeAndBytes() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(ASSET_URI + FOLDER + "photo_red_circle.jpg");
        // Expected bytes come straight from assets, so the size and content checks below compare
        // against the same source.
        byte[] photo = asset("photo_red_circle.jpg");

        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("photo_red_circle.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            // The MIME type column is looked up by its raw name, since OpenableColumns has no
            // constant for it.
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
        assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
    }

    @Test
    public void assetProviderReportsAMissingPhoto() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(ASSET_URI + FOLDER + "missing.jpg");

        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // The query still gives a cursor for an absent asset, but with no SIZE column, so
            // getColumnIndex gives -1.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            // Reached only if opening the missing asset returned normally, which fails the test.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + uri, e.getMessage());
        }
    }

    // FileProvider keeps the files folder of the first test that uses it for the whole run, and
    // Robolectric gives each test a new one: the viewer's share jobs are tried in this one test.
    @Test
    public void sharingFromTheViewerSendsACopyOfThePhotoShownThroughTheFileProvider() throws Exception {
        // Page 0 shows photo_red_circle.jpg, which the byte check below relies on.
        Gallery156045_Content viewer = PhotoBrowseTest.startViewer(0).get();

        shadowOf(viewer).clickMenuItem(R.id.share);

        Intent send = sharedIntent(viewer);
        assertEquals("image/*", send.getType());
        // The receiving app can read the FileProvider URI only with this grant flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev623845.app813148.provider", uri.getAuthority());
        // Reading the URI back must give the asset's bytes, which shows the copy is whole.
        assertArrayEquals(asset("photo_red_circle.jpg"), read(viewer.getContentResolver().openInputStream(uri)));

        // Jumps to page 2 without animation; the idle lets that page be built before it is read.
        viewer.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        PhotoBrowseTest.page(viewer, 2).findViewById(R.id.photo).createContextMenu(menu);
        viewer.onContextItemSelected(item(menu, 3));

        // The second share must send the photo now shown, photo_blue_triangle.jpg, not the first
        // one.
        uri = sharedIntent(viewer).getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(asset("photo_blue_triangle.jpg"), read(viewer.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void aPhotoThatCannotBeCopiedForSharingStartsNothing() throws Exception {
        Gallery156045_Content viewer = PhotoBrowseTest.startViewer(0).get();
        // A plain file where the files folder should be makes the copy fail.
        File files = viewer.getFilesDir();
        // Both steps are asserted, so the test cannot pass if the folder was not replaced.
        assertTrue(files.delete() && files.createNewFile());

        shadowOf(viewer).clickMenuItem(R.id.share);

        // Nothing is started, not even the chooser.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    /**
     * Returns the first item whose group matches; the AssertionError fails the test and names the
     * missing group.
     */
    static MenuItem item(ContextMenuBuilder menu, int group) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item in group " + group);
    }

    /**
     * Takes the next started activity, so each call consumes one start in order, and returns the
     * intent wrapped in the chooser.
     */
    private static Intent sharedIntent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static byte[] asset(String name) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(FOLDER + name));
    }

    /**
     * Reads to the end in chunks of up to 8192 bytes; the try block closes the stream even when a
     * read throws.
     */
    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read gives -1 only at end of stream, and it may return fewer bytes than the buffer
            // holds before that.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
