/*
 * Load callback that puts a finished thumbnail on its ImageView only while the view's tag still
 * equals the path it asked for.
 */
package com.mivorio.dev623845.app813148;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded thumbnail on its view, unless the view was bound to another path meanwhile.
 */
public class ImageLoadTask implements DrawableLoader.LoadCallback {

    private final ImageView view;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void onLoaded(BitmapDrawable drawable) {
        // Clearing the tag afterwards means a second callback for the same path finds no match and
        // leaves the image alone.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
