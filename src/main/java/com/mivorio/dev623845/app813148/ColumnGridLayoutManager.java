/*
 * Adapts a GridLayoutManager's column count to the width of the RecyclerView it is attached to. On
 * attach it stores the view, runs computeSpanCount from the constructor's count and applies the
 * result. If the view has no width yet, a one-shot layout listener repeats the computation after
 * layout. Adaptive sizing happens only when ScreenUtils.useAdaptiveColumns allows it.
 */
package com.mivorio.dev623845.app813148;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Held weakly and replaced on each attach and detach; while it is empty, computeSpanCount
     * returns its argument without measuring.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected final int requestedSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        requestedSpanCount = spanCount;
    }

    // Picks the column count (spanCount .. spanCount + 8) whose column width is closest to the reference width
    protected final int computeSpanCount(int spanCount) {
        final RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        } else if(recyclerView.getWidth() == 0) {
            // Zero width means the view is not laid out yet; the listener reruns the computation
            // after layout, and the requested count is used until then.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanRefreshListener(recyclerView));
            return spanCount;
        }
        final Context context = recyclerView.getContext();

        if (ScreenUtils.useAdaptiveColumns(context)) {
            final int width = recyclerView.getWidth();
            int bestSpanCount = spanCount;
            int bestDiff = Integer.MAX_VALUE;
            final int idealWidth = ScreenUtils.getReferenceWidth(context)/spanCount;
            int prevDiff = Integer.MAX_VALUE;
            // Example: width 1080, reference width 720 and spanCount 2 give idealWidth 360. Two
            // columns give diff 180, and three give 0 and become best. Four give 90, which exceeds
            // the previous 0, so the loop stops and returns 3.
            for (int i = 0; i < 9; i++) {
                int sc = spanCount + i;
                int columnWidth = width / sc;
                int diff = Math.abs(columnWidth - idealWidth);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    bestSpanCount = sc;
                } else if (diff > prevDiff) {
                    break;
                }
                prevDiff = diff;
            }
            return bestSpanCount;
        }

        return spanCount;
    }
    
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        // Each search starts from the requested count, not from the count chosen before.
        final int spanCount = computeSpanCount(requestedSpanCount);
        setSpanCount(spanCount);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    protected final class SpanRefreshListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanRefreshListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The listener removes itself first so it fires once per registration; before API
                // 16 the method has the older name.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            final int newSpanCount = computeSpanCount(requestedSpanCount);
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(newSpanCount);
        }
    }
}
