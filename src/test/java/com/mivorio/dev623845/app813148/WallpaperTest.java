/*
 * Robolectric tests of setting a photo as wallpaper from the index context menu (group 1) and the
 * viewer. Without storage permission the app asks with request code 2, after a rationale dialog
 * when Android asks for one. With permission it copies the photo to Pictures/Skeleton Wallpapers,
 * records the copy in the media store and opens an ACTION_ATTACH_DATA chooser. When no app can
 * take that intent, the photo goes to WallpaperManager, and the first wallpaper-changed broadcast
 * is toasted once. A device made by Amazon gets no wallpaper entries. ShareTest and
 * PhotoBrowseTest provide the shared helpers.
 */
package com.mivorio.dev623845.app813148;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void indexAsksForStorageThenSetsTheChosenPhotoThroughTheSetAsChooser() throws Exception {
        Gallery156045 index = startIndex();
        // The list's second child (photo_green_square.jpg) with group 1, the set-as-wallpaper
        // entry.
        chooseFromContextMenu(index, 1, 1);

        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Drops any activity started so far, so the check after the denial sees only what the
        // denial starts.
        shadowOf(index).getNextStartedActivity();
        index.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());

        // The permission is granted in the application as well as reported in the result, so the
        // app sees it granted whichever it checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        index.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        assertSetAsChooser(index);
        File copy = wallpaperFile("wallpaper.jpg");
        assertArrayEquals(ShareTest.asset("photo_green_square.jpg"), ShareTest.read(new FileInputStream(copy)));
        // The first media store insert must carry the copy's absolute path in its DATA column.
        assertEquals(copy.getAbsolutePath(), shadowOf(index.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    public void viewerSetsThePhotoShownFromItsMenuAndContextMenuUnderUniqueNames() {
        // Granted before start, so neither set below stops for a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery156045_Content viewer = PhotoBrowseTest.startViewer(2).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAsChooser(viewer);
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        PhotoBrowseTest.page(viewer, 2).findViewById(R.id.photo).createContextMenu(menu);
        viewer.onContextItemSelected(ShareTest.item(menu, 1));
        assertSetAsChooser(viewer);

        assertTrue(wallpaperFile("wallpaper.jpg").exists());
        // The second set of the same photo must not overwrite the first copy: wallpaper.jpg then
        // wallpaper1.jpg.
        assertTrue(wallpaperFile("wallpaper1.jpg").exists());
    }

    @Test
    public void withNoSetAsAppThePhotoIsStreamedToTheWallpaperAndTheChangeToastedOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric then refuses intents that no installed activity resolves, so no set-as app
        // is found.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery156045 index = startIndex();

        chooseFromContextMenu(index, 0, 1);

        // The fallback has put a bitmap on the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The second broadcast adds no toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theRationaleDialogAsksForStorageOnlyOnItsPositiveButton() {
        Gallery156045 index = startIndex();
        // Makes the app show its rationale dialog before any permission request.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);

        chooseFromContextMenu(index, 0, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button requests nothing.
        assertNull(shadowOf(index).getLastRequestedPermission());

        chooseFromContextMenu(index, 0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button makes the request, with the same code 2.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void whereWallpapersAreUnsupportedTheViewerOffersNoWallpaperEntries() {
        // With this manufacturer the viewer hides both wallpaper entries.
        ShadowBuild.setManufacturer("Amazon");
        Gallery156045_Content viewer = PhotoBrowseTest.startViewer(0).get();

        Menu options = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.set_as_wallpaper));
        // Other options stay, so the menu was built and only the wallpaper entry was dropped.
        assertNotNull(options.findItem(R.id.captions));
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        PhotoBrowseTest.page(viewer, 0).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(1, menu.size());
        // Only the share entry, group 3, is left in the context menu.
        assertEquals(3, menu.getItem(0).getGroupId());
    }

    private static Gallery156045 startIndex() {
        Gallery156045 index = Robolectric.buildActivity(Gallery156045.class).setup().get();
        // Idling lets the list lay out its children before tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return index;
    }

    private static void chooseFromContextMenu(Gallery156045 index, int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
        index.onContextItemSelected(ShareTest.item(menu, group));
    }

    /**
     * Consumes the next started activity and checks it is the set-as chooser around an
     * ACTION_ATTACH_DATA intent carrying a content URI.
     */
    private static void assertSetAsChooser(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
    }

    /**
     * The copies go to the public Pictures folder, under the Skeleton Wallpapers subfolder.
     */
    private static File wallpaperFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Skeleton Wallpapers/" + name);
    }
}
