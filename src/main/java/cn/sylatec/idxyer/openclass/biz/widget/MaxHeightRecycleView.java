/*
 * Caps the RecyclerView's measured height with a max_height attribute. Vertical scrolling is
 * reported as unavailable until setCanScrollVertically(true) is called.
 */
package cn.sylatec.idxyer.openclass.biz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import app.application.R;

public class MaxHeightRecycleView extends RecyclerView {

	/**
	 * 0 means no cap. The one-argument constructor reads no attributes, so the value stays 0.
	 */
	private int maxHeight;
	private boolean canScroll = false;

	public MaxHeightRecycleView(Context context) {
		super(context);
	}

	public MaxHeightRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public MaxHeightRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}
	
	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecycleView);
		// getLayoutDimension also accepts match_parent or wrap_content. Those come back negative,
		// so they fail the > 0 test in onMeasure.
		maxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecycleView_max_height, maxHeight);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The cap replaces the parent's height spec rather than combining with it. For example,
		// max_height 300px yields AT_MOST 300 whatever the parent offered.
		if (maxHeight > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthSpec, heightSpec);
	}

	public void setCanScrollVertically(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		if (!canScroll)
			return false;
		return super.canScrollVertically(direction);
	}
}
