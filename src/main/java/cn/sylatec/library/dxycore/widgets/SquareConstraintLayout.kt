/*
 * Lays out as a square whose side is the width it is given. onMeasure first takes its own width
 * from the width spec. It then measures the ConstraintLayout with that width as an exact spec on
 * both axes. So a width spec of exactly 300 px gives a 300 × 300 layout, and the height spec has
 * no effect.
 */
package cn.sylatec.library.dxycore.widgets

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View

class SquareConstraintLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getDefaultSize returns 0 for an unspecified spec, which then makes the square 0 × 0.
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec),
                View.getDefaultSize(0, heightMeasureSpec))

        val childWidthSize = measuredWidth

        // 高度与宽度相同
        val newMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY)
        super.onMeasure(newMeasureSpec, newMeasureSpec)
    }
}
