/*
 * Converts the spacing from dp to pixels once and gives every item the same inset on all four
 * sides. Neighbouring cells end up one full spacing apart, and the outer edge gets half.
 */
package com.mivorio.dev623845.app813148;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given number of dp between grid cells: half of it on each side of every cell.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public SpacingDecoration(Context context, float spacingDp) {
        // Rounded after halving: 4 dp at density 3 gives 6 px on each side, 12 px between cells.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
