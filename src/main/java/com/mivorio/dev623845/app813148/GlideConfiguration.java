/*
 * Glide module whose only option is ARGB_8888 decoding, 4 bytes per pixel with full alpha;
 * registerComponents adds nothing to Glide's loaders.
 */
package com.mivorio.dev623845.app813148;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide configuration that makes decoding prefer ARGB_8888.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
