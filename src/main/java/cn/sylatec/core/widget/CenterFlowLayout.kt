/*
 * Places visible children left to right in rows, starting a new row when the next child would run
 * past the right padding, and shifts each row sideways so it sits in the middle. onMeasure walks
 * the children, records each row's content width in rowWidths and adds up row heights and vertical
 * spacing into the measured height. onLayout repeats the same wrapping walk over the measured
 * sizes and reads rowWidths by row index to offset each row. onMeasure must therefore run with the
 * same children and width before onLayout. Spacing comes from the FlowLayout styleable attributes.
 */
package cn.sylatec.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.R

/**
 * 行以中心方向对齐布局
 *
 */
class CenterFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Fallback spacings in raw pixels, used only when the attribute is absent.
     */
    private val defaultHorizontalSpacing = 5
    private val defaultVerticalSpacing = 5

    private var verticalSpacing: Int = 0
    private var horizontalSpacing: Int = 0
    /**
     * One entry per row, in row order. Filled by onMeasure and read by onLayout through the row
     * index.
     */
    private val rowWidths: MutableList<Int> = ArrayList()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout)

        try {
            horizontalSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_horizontal_spacing, defaultHorizontalSpacing)
            verticalSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_vertical_spacing, defaultVerticalSpacing)
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            ta.recycle()
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // onMeasure can run more than once per pass. Without clearing, widths from earlier passes
        // would pile up and onLayout would read the wrong row's entry.
        rowWidths.clear()
        // The wanted size passed is 0, so children never make the layout wider. Rows wrap against
        // the width the spec gives.
        val selfWidth = View.resolveSize(0, widthMeasureSpec)

        val width = selfWidth
        var height = paddingTop
        var currentWidth = paddingLeft
        var currentHeight = 0

        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            // measureChild applies this layout's padding to the parent's specs when sizing the
            // child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            val childW = child.measuredWidth
            val childH = child.measuredHeight

            // Width 300, no padding, spacing 5, two 100-wide children so far: currentWidth is 210.
            // A third 100-wide child gives 310 > 300, so it wraps and the row is stored as 210 - 5
            // = 205.
            if (currentWidth + childW + paddingRight > width) {
                // The finished row's height plus the gap is added before the new row begins.
                height += verticalSpacing + currentHeight

                // 记录该行宽度（去掉行尾间距）
                rowWidths.add(currentWidth - paddingLeft - horizontalSpacing)

                currentWidth = paddingLeft

                // The new row's height starts from the child that opened it. The max below keeps
                // the tallest child in the row.
                currentHeight = childH
            }
            currentHeight = Math.max(childH, currentHeight)

            // Every child adds a trailing gap, so currentWidth is always one spacing past the last
            // child.
            currentWidth += childW + horizontalSpacing

        }

        // The loop never closes the last row, so it is recorded here.
        rowWidths.add(currentWidth - paddingLeft)

        height += currentHeight + paddingBottom

        // Total height is top padding, all row heights, the gaps between rows and bottom padding,
        // then fitted to the height spec.
        setMeasuredDimension(width, View.resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        val selfWidth = r - l

        var startTop = paddingTop

        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        var currentWidth = paddingLeft
        var currentHeight = 0

        // lineIndex must advance exactly as rows were recorded in onMeasure, or the wrong width is
        // used for the offset.
        var lineIndex = 0
        // Starts true so the first row is offset as well.
        var shouldCenter = true
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }

            val childW = child.measuredWidth
            val childH = child.measuredHeight

            // Same wrap test as in onMeasure, so row breaks and row indexes match rowWidths.
            if (currentWidth + childW + paddingRight > selfWidth) {
                currentWidth = paddingLeft

                // The next row's top is the previous row's tallest child plus vertical spacing
                // below it.
                startTop += verticalSpacing + currentHeight
                lineIndex++
                currentHeight = childH
                shouldCenter = true

            }
            currentHeight = Math.max(childH, currentHeight)

            // 每行第一个子视图按该行宽度居中偏移
            if (shouldCenter && rowWidths.size > lineIndex) {
                // Offset by half the free width inside the padding: selfWidth 300, no padding and
                // a row width of 200 add 50. The left padding already in currentWidth is kept.
                currentWidth += (selfWidth - paddingLeft - paddingRight - rowWidths[lineIndex]) / 2
                // Only the first child shifts. Later children continue from currentWidth, so the
                // whole row moves together.
                shouldCenter = false
            }
            // Children are top-aligned inside their row, not centred vertically.
            child.layout(currentWidth, startTop, currentWidth + childW, startTop + childH)

            currentWidth += childW + horizontalSpacing
        }
    }

}
