/*
 * ViewPager subclass that only adds the package-visible dragTarget field. Both constructors pass
 * straight to ViewPager, so it can be built in code or inflated from XML.
 */
package com.mivorio.dev623845.app813148;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {

    /** The view a drag is aimed at; cleared when a page is selected. */
    View dragTarget;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
