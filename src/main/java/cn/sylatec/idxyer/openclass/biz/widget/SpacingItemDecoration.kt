package cn.sylatec.idxyer.openclass.biz.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Spacing for a list: [horizontalSpace] and [verticalSpace] between two neighbouring items,
 * nothing before the first.
 */
class SpacingItemDecoration(private val horizontalSpace: Int, private val verticalSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position <= 0) return
        outRect.left = horizontalSpace
        outRect.top = verticalSpace
    }
}
