package cn.sylatec.idxyer.widget

import android.content.Context
import android.support.annotation.DimenRes
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A cloud of words: one tag per value (made by [TagViewCreator]), laid out row by row, each row
 * centred. [profile] is the user whose preferences the words describe.
 */
class CloudWordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    var profile: String? = null

    private val gap = getDimensionPx(this, cn.sylatec.idxyer.R.dimen.dp_8)

    fun setItemValues(values: List<String>) {
        removeAllViews()
        val creator = TagViewCreator(this)
        values.forEach { creator().text = it }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var rowWidth = 0
        var rowHeight = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (rowWidth > 0 && rowWidth + child.measuredWidth > width) {
                height += rowHeight + gap
                rowWidth = 0
                rowHeight = 0
            }
            rowWidth += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        height += rowHeight
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        var start = 0
        var top = 0
        while (start < childCount) {
            var end = start
            var rowWidth = 0
            var rowHeight = 0
            while (end < childCount) {
                val w = getChildAt(end).measuredWidth
                if (end > start && rowWidth + w > width) break
                rowWidth += w + gap
                rowHeight = maxOf(rowHeight, getChildAt(end).measuredHeight)
                end++
            }
            var left = maxOf(0, (width - (rowWidth - gap)) / 2)
            for (i in start until end) {
                val child: View = getChildAt(i)
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
                left += child.measuredWidth + gap
            }
            top += rowHeight + gap
            start = end
        }
    }

    companion object {
        @JvmStatic
        fun getDimensionPx(view: View, @DimenRes res: Int): Int = view.resources.getDimensionPixelSize(res)
    }
}
