/*
 * Wraps a nested scroll view so that every scroll change reaches at most one registered listener,
 * after the parent view has done its own scroll handling. Screens can implement either the raw
 * callback or the sub-interface, whose default method sends that callback on to onScrollChanged,
 * so overriding only that method is enough.
 */
package cn.sylatec.core.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class ObservableScrollView extends NestedScrollView {

	/**
	 * Holds a single listener; each call to setScrollViewListener replaces the previous one, and
	 * null turns forwarding off.
	 */
	private OnScrollChangedListener scrollListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(OnScrollChangedListener l) {
		scrollListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangedListener {
		void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	/**
	 * The listener the screens implement, by either of its two names for the callback.
	 */
	public interface ScrollViewListener extends OnScrollChangedListener {
		@Override
		default void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
			onScrollChanged(scrollView, x, y, oldx, oldy);
		}

		default void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		}
	}

}
