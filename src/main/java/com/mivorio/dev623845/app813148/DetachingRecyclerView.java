/*
 * RecyclerView that, on leaving its window, swaps in a null adapter with
 * removeAndRecycleExistingViews set, dropping its adapter and recycling the current item views.
 */
package com.mivorio.dev623845.app813148;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		swapAdapter(null, true);
	}
}
