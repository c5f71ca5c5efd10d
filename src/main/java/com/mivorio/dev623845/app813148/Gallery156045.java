/*
 * Shows the bundled asset photos as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * cells from the display and builds PhotoAdapter, whose view holders pass taps to onItemClick and
 * build menus whose group id names the action and whose item id carries the adapter position.
 * onContextItemSelected decodes that menu item and, for wallpaper, asks for storage write
 * permission first, keeping the position in pendingPosition until onRequestPermissionsResult
 * resumes setAsWallpaper. setAsWallpaper copies the asset into public storage, registers it in
 * MediaStore and offers an attach-data chooser, or sets the wallpaper directly, raising
 * wallpaperPending so WallpaperReceiver can confirm the change with a toast.
 */
package com.mivorio.dev623845.app813148;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo index
 */
public class Gallery156045 extends MivorioActivity implements ItemClickListener {

    /* options for context menu */
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    /**
     * Static and read by both the view holders and onContextItemSelected; no shown code assigns it
     * after initialisation.
     */
    private static boolean shareEnabled = true;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int defaultIndex = -1;
    /**
     * Set to 2 before a wallpaper permission request, matching the case handled in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Raised only just before a direct WallpaperManager.setStream call, and lowered on IOException
     * or once WallpaperReceiver has shown its success toast, so the chooser route never produces
     * that toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Cell edge length, and below it the column count; both are computed in onCreate before the
     * adapter is built.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /* for permission purposes, save position of currently selected photo */
    private int pendingPosition;
    /**
     * 1 selects a grid with spacing decoration; 0 and any other value select a vertical list.
     */
    private int layoutType = 1;
    private static MivorioActivity.AccessRules accessRules = new MivorioActivity.AccessRules();
    /**
     * -1 means not yet fetched; onCreate fills it on first creation.
     */
    int appId = -1;

    /**
     * Returns the asset path of a photo, or an empty string
     */
    private String getPhotoPath(int position) {
        // The array is re-read on every call, and position must be below its length or an
        // ArrayIndexOutOfBoundsException is thrown. Positions here share their index with the
        // adapter's separate thumbnail array, so the two arrays must stay aligned.
        final String[] fileNames = getResources()
                .getStringArray(R.array.Gallery156045_photo_files);
        String fileName = fileNames[position];
        // An empty entry means the slot has no full-size photo, and callers treat the empty result
        // as "nothing to do".
        if (!"".equals(fileName)) {
            return "Gallery156045/gallery_813148_623845_156045/" + fileNames[position];
        }
        return "";
    }

    /**
     * Copies a photo to the pictures folder and returns its file URI
     */
    private Uri getPhotoUri(int position, boolean isWallpaper) {
        String filePath = getPhotoPath(position);
        if (filePath != "") {
            Uri assetUri = Uri.parse(filePath);
            if (assetUri != null) {
                Uri uri = null;
                // Takes the asset file name, e.g. "beach.png" from the asset path, with its
                // extension kept in ext below.
                String fileName = assetUri.getLastPathSegment();
                String ext = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper copies replace the base name with "wallpaper" but keep the extension,
                // so "beach.png" becomes "wallpaper.png", or "wallpaper1.png" if that already
                // exists.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                    } else {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }
                File fileDir = null;
                // From API 8 the public Pictures directory comes from the platform; older versions
                // build the same layout by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    fileDir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Skeleton Wallpapers");
                } else {
                    fileDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Skeleton Wallpapers");
                }
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                String fp = fileDir.getAbsolutePath();
                if (fp != null) {
                    fp = uniqueFileName(fp, fileName, ext);
                }
                File destFile = null;
                if (fp != null) {
                    uri = Uri.parse(fp);
                    if (uri != null) {
                        destFile = new File(uri.getPath());
                    }
                }
                if (destFile != null) {
                    try {
                        // openFd works only for assets stored without compression; a compressed
                        // asset makes it throw an IOException, handled below.
                        AssetFileDescriptor afd = getResources().getAssets()
                                .openFd(filePath);
                        copyAsset(afd, destFile);
                        // Asks the media scanner to index the new file so it shows up in
                        // MediaStore and gallery apps.
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                        return uri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so callers find no file at the URI.
                        destFile.delete();
                        return uri;
                    }
                }
                // Reached when no destination File could be built; the caller gets the URI without
                // a copy being attempted.
                return uri;
            }
        }
        return null;
    }

    private static String uniqueFileName(String dir, String fileName, String ext) {
        String fn = fileName + ext;
        File file = new File(dir, fn);
        int i = 0;
        while (file.exists()) {
            i++;
            fn = fileName + i + ext;
            file = new File(dir, fn);
        }
        return "file://" + dir + File.separator + fn;
    }

    /**
     * Copy file contents from asset to file system location
     */
    private static void copyAsset(AssetFileDescriptor afd, File dstFile)
            throws IOException {
        // Streams the asset into dstFile through buffered streams, rethrowing any IOException so
        // getPhotoUri can delete the partial copy.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            // Copies in 8192-byte chunks until read returns -1 at the end of the asset.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last chunk to disk, so the copy is
            // complete only once this block has run.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Set image as wallpaper
     */
    private void setAsWallpaper(int position) {
        // Two routes exist: on API 9+ or where WallpaperUtils reports set-as support, the photo is
        // copied and handed to another app; otherwise the asset is streamed straight into
        // WallpaperManager.
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    || WallpaperUtils.supportsSetAs()) {
                if (wallpaperEnabled) {
                    String assetFilePath = getPhotoPath(position);
                    if (assetFilePath != "") {
                        // wallpaperEnabled is true here, so the copy is saved under the
                        // "wallpaper" base name.
                        Uri uri = getPhotoUri(position, wallpaperEnabled);
                        Uri mediaUri = null;
                        File file = new File(uri.getPath());
                        String path = file.getAbsolutePath();
                        // Looks up the MediaStore row whose DATA column equals the copied file's
                        // absolute path, since the scanner broadcast may already have indexed it.
                        Cursor cur = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{path}, null);
                        // A found row gives a content URI with its id appended, e.g. id 42 gives
                        // .../images/media/42.
                        if (cur != null && cur.moveToFirst()) {
                            int id = cur.getInt(cur
                                    .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            mediaUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
                                            + id);
                        } else {
                            // With no row yet, one is inserted only if the copy exists on disk, so
                            // a failed copy leaves mediaUri null and nothing is launched.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, path);
                                mediaUri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        values);
                            }
                        }
                        if (cur != null) {
                            cur.close();
                        }
                        if (mediaUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick an app that
                            // applies the image, such as a wallpaper setter; the flags give that
                            // app access to the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(mediaUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(
                                    intent,
                                    getString(R.string.set_as_chooser_title)
                            );
                            // NEW_TASK makes the chooser start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooser);
                                return;
                            } catch (ActivityNotFoundException e) {
                                // With no app able to take the image, WallpaperUtils' fallback is
                                // tried first and the direct WallpaperManager route last.
                                if (WallpaperUtils.isFallbackAvailable()) {
                                    WallpaperUtils.openFallback(this);
                                } else {
                                    try {
                                        if (assetFilePath != "") {
                                            try {
                                                // The flag goes up before setStream because the
                                                // wallpaper-changed broadcast can arrive as soon as
                                                // the stream is applied.
                                                wallpaperPending = true;
                                                InputStream stream = getResources().getAssets().open(assetFilePath);
                                                WallpaperManager.getInstance(this).setStream(stream);
                                                stream.close();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older platforms without set-as support skip the copy and MediaStore steps and
                // apply the asset stream directly.
                String assetFilePath = getPhotoPath(position);
                if (assetFilePath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(assetFilePath);
                        WallpaperManager.getInstance(this).setStream(stream);
                        stream.close();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Create recycler adapter
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Thumbnail file names, read from an array separate from the full-size photo array but
         * indexed by the same positions.
         */
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        int photoFilesArrayId = R.array.Gallery156045_photo_index_files;
        private DrawableLoader imageCache = null;
        private int itemSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = DrawableLoader.create(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One cell per entry in the thumbnail array, including any empty entries.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                // Thumbnails live in the same asset folder that getPhotoPath uses for full-size
                // photos.
                String imagePath = "Gallery156045/gallery_813148_623845_156045/" + photoFiles[position];
                ImageLoadTask imgTask = new ImageLoadTask(photoHolder.thumbnail, imagePath);
                // The path is stored as the view's tag before the cache lookup and cleared when a
                // drawable comes back at once, so a remaining tag marks a thumbnail still waiting
                // on imgTask.
                photoHolder.thumbnail.setTag(imagePath);
                BitmapDrawable drawable = imageCache.load(imagePath, imgTask);
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent, as RecyclerView attaches holders itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemSize, clickListener);
        }

        /**
         * View holder that tracks clicks on items and creates their context menu
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int itemSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is registered only when at least one of its two actions is
                // on.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of itemSize on each side, so a grid row of
                    // spanCount cells fills the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // removed or rebound; the value is passed on as it is.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The group id tells onContextItemSelected which action was picked (1 wallpaper, 3
                // share), and the item id carries the position; a position of -1 is filtered out
                // there.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired or unregisterReceiver throws IllegalArgumentException.
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        if (appId == -1) {
            appId = OptionsMenuHandler.getAppId(this);
        }
        initViews();
        /* setup the recycler view in grid mode */
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The target cell is a third of the shorter side, and the column count is rounded up
            // so cells never exceed it. A 1080x1920 display gives target 360, 3 columns and
            // 360-pixel cells; 1920x1080 gives target 360, 5.33 rounded up to 6 columns and
            // 320-pixel cells.
            int target_item_size = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            double doubleGridItems = (double) display.getWidth() / target_item_size;
            spanCount = display.getWidth() / target_item_size;
            if (spanCount < doubleGridItems) {
                spanCount++;
            }
            itemSize = display.getWidth() / spanCount;
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            // list style layout manager, else grid
            switch (layoutType) {
                case 0:
                    // use a linear layout manager
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // use a grid layout manager
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    // use a linear layout manager
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is its own click listener, so taps arrive in onItemClick.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing goes only between grid cells; list layouts get no decoration.
                float spacing = 4.0F;
                recyclerView.addItemDecoration(new SpacingDecoration(this, spacing));
            }
            recyclerView.setAdapter(adapter);
        }
        // Fills the content ad slot once the layout exists; refreshAd repeats the same call.
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConstants.AdPosition.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected final String getActivityTypeName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery156045_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean checkAccess() {
        // Checked against the "none" rule through the access rules shared by all instances.
        return accessRules.check(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        // The list of activity classes is read from a resource array on each call.
        return getResources().getStringArray(
                R.array.activity_000_classes);
    }

    @Override
    protected final boolean isRootActivity() {
        return false;
    }

    @Override
    public final void refreshAd() {
        super.refreshAd();
        AdHelper.loadAd(this,
                (LinearLayout) this.findViewById(R.id.contentAdLayout), AdConstants.AdPosition.CONTENT);
    }

    /**
     * Handle context menu item selection
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids carry adapter positions, so -1 (no valid position) falls through to the
        // superclass.
        int itemId = item.getItemId();
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        // Kept because a permission request answers asynchronously in
                        // onRequestPermissionsResult, which needs the position again.
                        pendingPosition = item.getItemId();
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog explains why; only OK goes on to
                            // the request, and Cancel ends the action without asking.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message =
                                        getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogOnClickListener =
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(
                                                                Gallery156045.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode
                                                        );
                                                        break;
                                                }
                                            }
                                        };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, dialogOnClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogOnClickListener)
                                        .create()
                                        .show();
                            } else {
                                // Same request code 2 as permissionRequestCode, handled in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // With the permission already granted, the wallpaper is set at once.
                            setAsWallpaper(item.getItemId());
                        }
                    }
                    // The event counts as handled even when wallpaper is disabled, so the
                    // superclass never sees group 1.
                    return true;
                // Group 2 is consumed with no action; the shown menu code never adds items to it.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            // Sharing copies nothing: the receiving app reads the asset through
                            // the app's own content provider, addressed by authority plus asset
                            // path, so no storage permission is needed.
                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String imagePath = getPhotoPath(item.getItemId());
                            if (imagePath != "") {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev623845.app813148.provider.FileAssetProvider/"
                                                + imagePath));
                                intent = Intent.createChooser(
                                        intent,
                                        getString(R.string.share_using)
                                );
                            } else {
                                // An empty asset path leaves intent null, so no chooser is shown.
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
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

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity is resolved by class name, and the tapped position travels in
            // the "index_position" extra. CLEAR_TOP returns to an existing detail screen in the
            // back stack instead of stacking another; if the class cannot be found, the tap does
            // nothing.
            String activityClass = "com.mivorio.dev623845.app813148.Gallery156045_Content";
            Class<?> clazz = Class.forName(activityClass);
            Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 resumes the wallpaper action for the saved position, and a denial or an empty
        // result does nothing; other codes go to the superclass.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * An inner, non-static class, so it can read and lower the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent i) {
            // The broadcast fires on any wallpaper change, so the toast is shown only when this
            // screen set the wallpaper directly, and lowering the flag limits it to one toast per
            // set.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
