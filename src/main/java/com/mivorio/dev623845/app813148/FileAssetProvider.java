/*
 * Exposes asset files through a content provider, where the URI path without its leading slash is
 * the asset name. The open methods hand back AssetManager.openFd descriptors and turn any
 * IOException into FileNotFoundException with a localized message; openFd fails for assets stored
 * compressed. query reports name, size and type in one row. getType answers JPEG for every URI,
 * and insert, delete and update change nothing.
 */
package com.mivorio.dev623845.app813148;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider that serves files packaged in the app's assets as JPEG images.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate; every file method reads it.
     */
    private AssetManager assetManager;

    private static String getErrorMessage(Uri uri) {
        // The URI is passed as the format argument of the unable_to_open_file string.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri aUri, String mode) throws FileNotFoundException {
        // A path of /images/a.jpg becomes the asset name images/a.jpg.
        final String fullPath = aUri.getPath().substring(1);
        if (fullPath == null) {
            throw new FileNotFoundException(getErrorMessage(aUri));
        }

        try {
            return assetManager.openFd(fullPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(aUri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri aUri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        final String fullPath = aUri.getPath().substring(1);
        if (fullPath == null) {
            throw new FileNotFoundException(getErrorMessage(aUri));
        }

        try {
            return assetManager.openFd(fullPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(aUri));
        }
    }

    @Override
    public Cursor query(Uri aUri, String[] aProjection, String aSelection, String[] aSelectionArgs, String aSortOrder) {
        // Length stays 0 if the asset cannot be opened.
        long length = 0;
        final String fullPath = aUri.getPath().substring(1);
        if (fullPath != null) {
            try {
                // The descriptor is opened only to read the length and is closed right after.
                AssetFileDescriptor afd = assetManager.openFd(fullPath);
                if (afd != null) {
                    length = afd.getLength();
                    afd.close();
                }
            } catch (IOException e) {
            }
        } else {
            length = 0;
        }
        // With length 0 the SIZE column is left out, so a missing asset and an empty one both
        // report no size.
        String[] cols = length == 0 ? new String[] {
                OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA
        } : new String[] {
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA
        };
        MatrixCursor cursor = new MatrixCursor(cols);
        // Values line up with the chosen columns; the last path segment fills both the display
        // name and DATA.
        Object[] values = length == 0 ? new Object[] {
                aUri.getLastPathSegment(), "image/jpeg", aUri.getLastPathSegment()
        } : new Object[] {
                aUri.getLastPathSegment(), length, "image/jpeg", aUri.getLastPathSegment()
        };
        cursor.addRow(values);

        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
