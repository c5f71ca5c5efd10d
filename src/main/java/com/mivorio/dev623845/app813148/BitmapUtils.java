/*
 * Holds an optional decode size limit in two package-visible static fields and decodes pictures so
 * they fit given bounds. The getters fall back to 2048 for a side that is 0 or negative, and
 * hasMaxSize is true only when both sides are positive. decode copies the whole stream into memory
 * so it can parse it twice: once for the dimensions alone, then for the pixels at the chosen
 * power-of-two sample size.
 */
package com.mivorio.dev623845.app813148;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

    /** Used while no limit has been set. */
    private static final int DEFAULT_MAX_SIZE = 2048;

    /** 0 while unset. */
    static int maxWidth = 0;
    static int maxHeight = 0;

    public static boolean hasMaxSize() {
        return maxWidth > 0 && maxHeight > 0;
    }

    public static int getMaxWidth() {
        return maxWidth > 0 ? maxWidth : DEFAULT_MAX_SIZE;
    }

    public static int getMaxHeight() {
        return maxHeight > 0 ? maxHeight : DEFAULT_MAX_SIZE;
    }

    /**
     * Decodes a picture scaled down by the smallest power of two that makes it fit the bounds.
     */
    public static Bitmap decode(InputStream source, int maxWidth, int maxHeight) throws IOException {
        // The stream is read once and decoded twice: first the bounds, then the pixels.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = source.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        byte[] data = bytes.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // Doubles until both scaled sides fit: a 320x240 picture with 100x100 bounds goes 1, 2, 4
        // and decodes at 80x60, while bounds at least as large as the picture keep 1.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
