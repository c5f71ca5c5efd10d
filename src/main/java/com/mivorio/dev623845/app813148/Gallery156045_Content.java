/*
 * Shows a swipeable pager of photos bundled as app assets, with titles and captions taken from
 * parallel string arrays, and lets the user toggle captions, share a photo or set it as wallpaper.
 * The adapter builds one viewer fragment per entry of the photo files array and keeps weak
 * references to live fragments, so the shared captionState flag can be pushed to them; that flag
 * survives recreation through the saved state bundle. Sharing copies the asset into the app's
 * files directory and sends it through a file provider URI. Setting a wallpaper first needs
 * external storage write permission, then copies the asset into a public pictures folder,
 * registers it with the media store and offers it to an ATTACH_DATA chooser, falling back to
 * WallpaperUtils or WallpaperManager when nothing can handle it. A receiver registered in onCreate
 * and unregistered in onDestroy shows the success toast for wallpapers set through
 * WallpaperManager.
 */
package com.mivorio.dev623845.app813148;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery156045_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * When true, onCreate reads the "index_position" extra and opens the pager on that page.
     */
    private boolean useIndexExtra = true;
    /**
     * Evaluated once when the activity is constructed; it gates the context menu item, the options
     * menu item and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    int position = -1;
    PhotoPagerAdapter adapter;
    PhotoViewPager viewPager;
    /**
     * Created with the activity; onCreate registers it and onDestroy unregisters it, so those two
     * calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    /**
     * Set just before WallpaperManager.setStream, so the receiver toasts only for wallpaper
     * changes this activity started; it is cleared on IOException or after the toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled and is overwritten from the "CaptionState" key, default true, in
     * onCreate and onRestoreInstanceState.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Created in onCreate before the adapter is attached, because getItem passes it to every new
     * fragment.
     */
    private DrawableLoader imageCache = null;
    /**
     * Set to 2 by requestWallpaperPermission and read by the rationale dialog;
     * onRequestPermissionsResult handles code 2 as the wallpaper request.
     */
    private int permissionRequestCode;

    /**
     * Static, so every instance of this activity shares one rules object; checkAccess evaluates it
     * with the rule "none".
     */
    private static MivorioActivity.AccessRules accessRules = new MivorioActivity.AccessRules();

    /**
     * Returns the content type of the activity.
     */
    @Override
    protected final String getActivityTypeName() {
        return "Photo";
    }

    /**
     * Returns the title of the activity.
     */
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery156045_activity_title);
    }

    /**
     * Returns the activity class names from the "activity_000_classes" string array.
     */
    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean checkAccess() {
        return accessRules.check(this, "none");
    }

    /**
     * Sets the layout of the activity.
     */
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Returns the style resource to use for the activity, using the pinned variant of the detail styles.
     */
    @Override
    protected final int getThemeStyle() {
        // Only the two unpinned detail styles are swapped for their pinned counterparts, e.g.
        // UnpinnedNoImage becomes PinnedNoImage; any other style from the superclass is returned
        // unchanged.
        int theme = super.getThemeStyle();

        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }

        return theme;
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    public final void refreshAd() {
        // Runs the base refresh, then reloads the content ad into contentAdLayout with the same
        // call that ends onCreate.
        super.refreshAd();

        // Initialize the ad container
        AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConstants.AdPosition.CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // Restored before the adapter is created so fragments built by getItem start with the
        // saved caption state.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        imageCache = DrawableLoader.create(this);

        // The system broadcasts ACTION_WALLPAPER_CHANGED after the wallpaper changes; the receiver
        // uses it to confirm a pending WallpaperManager call.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // Create an adapter for the viewpager
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // 16dp converted to pixels for the current screen; at density 2.0 this gives a 32 px gap
        // between pages.
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(adapter);
        // The activity itself listens so it can reapply captionState while pages scroll and when
        // one is selected.
        viewPager.setOnPageChangeListener(this);

        if (useIndexExtra) {
            // Display the initial active tab
            Bundle data = getIntent().getExtras();
            int index = -1;

            if (data != null) {
                // A missing extra or missing bundle leaves -1, which keeps the pager on page 0.
                index = data.getInt("index_position", -1);
            }

            if (index != -1) {
                // Called after setAdapter so the page exists; false jumps straight there without
                // the scroll animation.
                viewPager.setCurrentItem(index, false);
            }
        }

        // Initialize the ad container
        AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConstants.AdPosition.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        // Both items use id 0, so onContextItemSelected tells them apart by group: 1 is wallpaper,
        // 3 is share.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Uses the pager's current page, not the field of the same name.
        int position = viewPager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        
        switch (item.getGroupId()) {
        case 1:
            if (wallpaperEnabled) {
                requestWallpaperPermission();
            }
            break;
        // Group 2 is consumed without any action; onCreateContextMenu adds no item in that group.
        case 2:
            break;
        case 3:
            if (shareEnabled) {
                Intent intent = createShareChooser(position); 
                if (intent != null) {
                    startActivity(intent);
                }
            }
            break;
        default:
            return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Create the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Remove menu items based upon settings for the activity.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Add an explicit "Share" menu item that is always shown as an action
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // tintShareIcon repeats the show-as-action setting and assigns the share icon.
                tintShareIcon(shareItem);
            }
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Shows the share item as an action and sets its icon.
     */
    private void tintShareIcon(MenuItem item) {
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }
    }

    /**
     * Method to process an option that was selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
            case R.id.captions:
                // The flag is flipped first so both the current page and the loop below read the
                // new value.
                captionState = !captionState;
                int currentItem = viewPager.getCurrentItem();
                // Only the visible page animates its caption change.
                setCaptionState(currentItem, captionState, true);
                
                // Update the visibility of captions for each page but don't animate
                // so that flipping thru pages isn't annoying
                for (int i = 0; i < adapter.getCount(); i++) {
                    // getFragment returns null for pages never created or already released; those
                    // pick up captionState later through getItem or setCaptionState.
                    PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.getFragment(i);
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionState, false);
                    }
                }
                
                return true;
                
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;

            case R.id.share:
                // Shares whatever page is showing when the item is tapped.
                int position = viewPager.getCurrentItem();
                Intent chooser = createShareChooser(position);
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Same key and default as the reads in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key as onCreate, defaulting to true when it is absent.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Returns null when sharing is off or the share intent could not be built; both callers check
     * for null before startActivity.
     */
    private Intent createShareChooser(int position) {
        if (!shareEnabled) {
            return null;
        }

        Intent shareIntent = createShareIntent(position);
        if (shareIntent != null) {
            return Intent.createChooser(
                    shareIntent, getString(R.string.share_using));
        }
        
        return null;
    }
    
    /**
     * Copies the asset to a file named by the current time in milliseconds plus the asset's
     * extension, e.g. "1234567890123.jpg", then attaches a file provider URI for it as
     * EXTRA_STREAM.
     */
    private Intent createShareIntent(int position) {
        if (!shareEnabled) {
            return null;
        }
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        
        String asset = getPhotoPath(position);
        if (asset != "") {
            String suffix = asset.substring(asset.lastIndexOf("."));                                             // Get the extension from the asset path
            String fileName = String.valueOf(System.currentTimeMillis()) + suffix;                               // Append the suffix to a time-based filename
            File localFile = new File(this.getFilesDir(), fileName);                                             // Create a file in the files dir
            try {
                InputStream is = this.getAssets().open(asset);
                byte[] buffer = new byte[1024];
                FileOutputStream fos = new FileOutputStream(localFile);
                // Copies in 1 KB chunks until read reports no more bytes.
                for (int nLen; ((nLen = is.read(buffer, 0, 1024)) > 0);) {
                    fos.write(buffer, 0, nLen);
                }
                fos.close();
                is.close();
                
                // The authority is the package name plus ".provider"; the read grant lets the
                // chosen app open that content URI.
                Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", localFile);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                // Any failure while copying or building the URI yields null, so no chooser is
                // shown.
                shareIntent = null;
            }
        } else {
            shareIntent = null;
        }
        
        return shareIntent;
    }

    private String getPhotoPath(int position) {
        String photoPath = "";
        
        String[] photoFiles = getResources().getStringArray(R.array.Gallery156045_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            photoPath = "Gallery156045" + "/gallery_813148_623845_156045/" + photoFiles[position];
        }
        return photoPath;
    }
    
    
    /**
     * Three outcomes: already granted sets the wallpaper at once; if a rationale is due, a dialog
     * asks first and its OK button requests the permission; otherwise the permission is requested
     * directly. Results of a request arrive in onRequestPermissionsResult.
     */
    private void requestWallpaperPermission() {
        permissionRequestCode = 2;
        
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String rationale = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the OK button requests the permission; cancel just closes the
                            // dialog.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery156045_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        Gallery156045_Content.this.permissionRequestCode);
                                break;
                        }
                    }
                };
                (new AlertDialog.Builder(this)).setMessage(rationale)
                        .setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Permission has already been granted
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: // Storage permission for setting the wallpaper
                // An empty result array, as for an interrupted request, is treated like a denial,
                // and a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Copies the photo to public storage, finds or adds its media store row and offers the
     * resulting content URI to an ATTACH_DATA chooser; without a handler it falls back to
     * WallpaperUtils or to WallpaperManager with the asset stream.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // The else branch runs only below GINGERBREAD and when WallpaperUtils.supportsSetAs() is
        // false, so the SDK check inside it always holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.supportsSetAs()) {
            String path = getPhotoPath(position);
            if (path != "") {

                // Get the image Uri for the specified photo
                Uri uri = getPhotoUri(position, wallpaperEnabled);
                
                // Look up the copied image in the media store, or add it
                File imageFile = new File(uri.getPath());
                String filePath = imageFile.getAbsolutePath();


                ContentResolver cr = getContentResolver();
                // Looks for a row whose DATA column equals the copied file's absolute path.
                Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                        new String[] { filePath }, null);

                if (imageCursor != null && imageCursor.moveToFirst()) {
                    // A matching row, say id 42, becomes EXTERNAL_CONTENT_URI with "/42" appended.
                    int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);

                    uri = cr.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    uri = null;
                }
                // Closed after every branch, including the insert path.
                if (imageCursor != null) {
                    imageCursor.close();
                }

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the app chosen from the chooser read and write the media store entry.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // The chooser is started in a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no activity handles the chooser intent.
                        if (WallpaperUtils.isFallbackAvailable()) {
                            WallpaperUtils.openFallback(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        // Set before setStream so the WALLPAPER_CHANGED broadcast
                                        // that follows triggers the success toast.
                                        wallpaperPending = true;
                                        InputStream ins = getResources().getAssets().open(path);
                                        WallpaperManager.getInstance(this).setStream(ins);
                                        ins.close();
                                    } catch (IOException ioex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException exp2) {

                            }
                        }
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                String path = getPhotoPath(position);
                if (path != "") {
                    try {
                        // Same direct path as the fallback above: flag set first, failure clears
                        // it and shows an error toast.
                        wallpaperPending = true;
                        InputStream ins = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(ins);
                        ins.close();
                    } catch (IOException ioex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Uri getPhotoUri(int position, boolean useWallpaperStorage) {
        String assetPath = getPhotoPath(position);
        File localFile = null;
        Uri uri = null;

        if (assetPath != "") {
            uri = Uri.parse(assetPath);
            if (uri != null) {
                // Uri.parse splits the asset path on "/", so the last segment is the bare file
                // name.
                String fileName = uri.getLastPathSegment();
                String suffix = fileName.substring(fileName.lastIndexOf("."));
                String prefix;
                
                if (useWallpaperStorage) {
                    if (fileName == null || "".equals(fileName)) {
                        prefix = "wallpaper";
                        suffix = ".jpg";
                    } else {
                        prefix = "wallpaper";
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        prefix = "image";
                        suffix = ".jpg";
                    } else {
                        // Without wallpaper storage the whole file name, extension included, is
                        // the prefix, and the suffix from above is appended again.
                        prefix = fileName;
                    }
                }
                
                String dir = null;
                Uri fileUri = null;
                
                // Use the public pictures directory on API level 8 and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    String name = File.separator + "Skeleton Wallpapers";
                    dir = (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)).getAbsolutePath();
                } else {
                    String name = File.separator + "Pictures" + File.separator + "Skeleton Wallpapers";
                    dir = (new File(Environment.getExternalStorageDirectory() + name)).getAbsolutePath();
                }
                
                
                // Creates the folder and any missing parents before a file name is picked in it.
                if (!(new File(dir)).exists()) {
                    (new File(dir)).mkdirs();
                }
                
                if (dir != null) {
                    // Build a unique file name in the storage directory
                    String filePath = uniqueFileName(dir, prefix, suffix);
    
                    if (filePath != null) {
                        fileUri = Uri.parse(filePath);
                        if (fileUri != null) {
                            localFile = new File(fileUri.getPath());
                        }
                    }
                }

                if (localFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK; otherwise it throws, and the catch below runs.
                        copyAsset(getResources().getAssets().openFd(assetPath), localFile);
                        // Tell the media scanner to scan in the new image
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        uri = fileUri;
                    } catch (IOException exp) {
                        exp.printStackTrace();
                        // The URI is still returned after a failed copy, but a partial file is
                        // removed, so callers find no file at that path.
                        localFile.delete();
                        uri = fileUri;
                    }
                } else {
                    uri = fileUri;
                }
            }
        }
        return uri;
    }

    private static String uniqueFileName(String storageDir, String prefix, String suffix) {
        String fileName = prefix + suffix;
        int j = 0;
        File file = new File(storageDir, fileName);
        while(file.exists()) {
            j++;
            fileName = prefix +  j + suffix;
            file = new File(storageDir, fileName);
       }
       return "file://" + storageDir + File.separator + fileName;
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Position to live fragment, filled by instantiateItem and cleared by destroyItem; weak
         * references keep this map from holding fragments the state adapter has released.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer,WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Reads three parallel arrays with the same index, so titles and captions need at
            // least as many entries as files, which set getCount.
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery156045_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery156045_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery156045_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String photoFilePath = "Gallery156045/gallery_813148_623845_156045/" + photoFiles[position];
                    // Each new fragment starts with the caption state current at creation time.
                    return PhotoViewerFragment.newInstance(photoFilePath, photoTitles[position], photoCaptions[position], captionState, imageCache);
                }
            }

            // Reached only when resources or one of the arrays is null.
            return null;
        }

        @Override
        public final int getCount() {
            Resources resources = getResources();
            // The count is reread from resources on every call.
            String[] photoFiles = resources.getStringArray(R.array.Gallery156045_photo_files);
            return photoFiles.length;
        }
        
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment for this position when there is one and
            // calls getItem otherwise.
            Object object = super.instantiateItem(container, position);

            if (object != null) {
                // Remove a previous instance of the fragment
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> old = fragments.get(position);
                if (old != null) {
                    // The replaced reference is cleared before the new one is stored.
                    old.clear();
                }

                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            
            return object;
        }
        
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The key stays in the map with a cleared reference, so getFragment returns null for
            // this page afterwards.
            WeakReference<Fragment> fragment = fragments.get(position);
            if (fragment != null) {
                fragment.clear();
            }
        }

        /**
         * Returns the fragment for the specified page
         * @param position position of the page
         * @return fragment at the specified position
         */
        private Fragment getFragment(int position) {
            WeakReference<Fragment> fragment = fragments.get(position);
            return (fragment != null) ? fragment.get() : null;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int page) {
    }

    /**
     * Keeps the captions of the page and the following page in the current caption state while scrolling.
     */
    @Override
    public final void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
        // Both the page being left and the one coming in from the right get the state, unanimated;
        // setCaptionState ignores page + 1 past the last page.
        setCaptionState(page, captionState, false);
        setCaptionState(page + 1, captionState, false);
    }

    /**
     * Resets the pager's pending target and applies the current caption state to the page.
     */
    @Override
    public final void onPageSelected(int page) {
        viewPager.dragTarget = null;
        setCaptionState(page, captionState, false);
    }

    /**
     * Change the visibility state of captions for the specified page
     * @param page page for which to display or collapse the caption
     * @param state If true then display the caption, otherwise hide the caption.
     * @param animated determines if any animations should be applied when the caption is displayed, collapsed, or hidden
     */
    private void setCaptionState(final int page, final boolean state, boolean animated) {
        // Guards the page + 1 call from onPageScrolled and any out-of-range page.
        if (page < 0 || page >= adapter.getCount()) {
            return;
        }

        // instantiateItem returns the existing fragment or creates one, so this also reaches pages
        // that getFragment does not know yet.
        PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(viewPager, page);
        if (fragment != null) {
            fragment.setCaptionVisible(state, animated);
        }
    }

    /**
     * Utility method to copy a given asset from the apk to the file system.
     */
    private static void copyAsset(AssetFileDescriptor afd, File outFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            // 8 KB buffer; read returns -1 at end of stream, which ends the loop.
            byte[] b = new byte[8192];
            int r;

            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));

            while ((r = is.read(b)) != -1) {
                os.write(b, 0, r);
            }
        } catch (IOException exp) {
            exp.printStackTrace();
            throw exp;
        } finally {
            // Input is closed before output; an IOException while closing is rethrown to the
            // caller.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException exp) {
                exp.printStackTrace();
                throw exp;
            }
        }
    }

    private final class WallpaperResultReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes this activity did not start through WallpaperManager leave the
            // flag false and show nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
