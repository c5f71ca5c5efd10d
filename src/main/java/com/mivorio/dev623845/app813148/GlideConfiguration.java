package com.mivorio.dev623845.app813148;

import com.mivorio.dev623845.app813148.GlideBuilder;
import com.mivorio.dev623845.app813148.DecodeFormat;

/**
 * Glide configuration that makes decoding prefer ARGB_8888.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(GlideBuilder builder) {
        // Overwrites whatever value the builder held before this call.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
