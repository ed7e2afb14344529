/*
 * Draws a drawable divider after each RecyclerView child and reserves matching space for it,
 * either below items (vertical) or to their right (horizontal). The constructor loads the drawable
 * and validates the orientation. getItemOffsets reserves the divider's intrinsic height or width
 * after every item except the last adapter item, and adds edgeSpacingStart before first-row items.
 * onDraw then paints the divider into that gap, just past each child's margin. The span count
 * comes from a grid or staggered grid manager, and is 1 otherwise, so rows group items by span.
 */
package cn.sylatec.core.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
	private Drawable divider;
	private int orientation;

	private int spanCountCache = -1;
	private int edgeSpacingStart;
	private int edgeSpacingEnd;
	private boolean drawnFlag = false;

	public ListDividerDecoration(Context context, int drawableRes, int orientation) {
		divider = ContextCompat.getDrawable(context, drawableRes);
		// Routed through setOrientation so an invalid value throws during construction instead of
		// being stored.
		setOrientation(orientation);
	}

	/**
	 * @param edgeSpacingEnd 带终点的item的偏移量
	 */
	public ListDividerDecoration(Context context, int drawableRes, int ori, int edgeSpacingStart,
			int edgeSpacingEnd) {
		this(context, drawableRes, ori);
		this.edgeSpacingStart = edgeSpacingStart;
		this.edgeSpacingEnd = edgeSpacingEnd;
	}

	/**
	 * Accepts only LinearLayoutManager.HORIZONTAL or VERTICAL; anything else throws
	 * IllegalArgumentException and leaves the current orientation unchanged.
	 */
	public void setOrientation(int orientation) {
		if (orientation != LinearLayoutManager.HORIZONTAL
				&& orientation != LinearLayoutManager.VERTICAL) {
			throw new IllegalArgumentException("invalid orientation");
		}

		this.orientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}

	}

	private void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		// Rows are rounded up so a partial last row still counts, e.g. 7 adapter items in 3 spans
		// give ceil(7/3) = 3 rows.
		final int rowCount = (int) Math
				.ceil((double) parent.getAdapter().getItemCount() / getSpanCount(parent));
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Index i is the visible child index: with 3 spans and 3 rows, children 6 to 8 compute
			// row 3 and are skipped, so no divider is drawn under that row.
			if (i / getSpanCount(parent) + 1 == rowCount) {// 最后一行
				continue;
			}
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The divider starts below the child's bottom margin and is as tall as the drawable's
			// intrinsic height, filling the bottom offset reserved in getItemOffsets.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	private void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// Mirrors the vertical case: the divider begins after the right margin and spans the
			// drawable's intrinsic width.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int itemPosition = parent.getChildAdapterPosition(view);
		// Row comes from the adapter position, e.g. position 5 with 2 spans gives row 2, while any
		// position below the span count is row 0 and gets the start spacing.
		int column = itemPosition % getSpanCount(parent);
		int row = itemPosition / getSpanCount(parent);
		if (orientation == LinearLayoutManager.VERTICAL) {
			if (row == 0) {
				outRect.top = edgeSpacingStart;
			} else {
				outRect.top = 0;
			}
			// Only the last adapter item gets edgeSpacingEnd instead of the divider gap; every
			// other item reserves the divider's intrinsic height so onDraw has room to paint.
			if (itemPosition == parent.getAdapter().getItemCount() - 1) {
				outRect.bottom = edgeSpacingEnd;
			} else {
				outRect.bottom = divider.getIntrinsicHeight();
			}
			outRect.left = 0;
			outRect.right = 0;
		} else {
			if (row == 0) {
				outRect.left = edgeSpacingStart;
			} else {
				outRect.left = 0;
			}
			if (itemPosition == parent.getAdapter().getItemCount() - 1) {
				outRect.right = edgeSpacingEnd;
			} else {
				outRect.right = divider.getIntrinsicWidth();
			}
			outRect.top = 0;
			outRect.bottom = 0;
		}
	}

	private int getSpanCount(RecyclerView parent) {
		// 列数
		int spanCount;
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

		if (layoutManager instanceof GridLayoutManager) {

			spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
		} else {
			spanCount = 1;
		}
		return spanCount;
	}
}
