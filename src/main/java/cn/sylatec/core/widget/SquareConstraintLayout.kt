/*
 * Lays out its children in a square whose side equals the width allowed by the parent.
 */
package cn.sylatec.core.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View

class SquareConstraintLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec))
        // The width from the incoming spec becomes an exact spec passed for both dimensions, so
        // the height spec is ignored; an AT_MOST 300px width yields a 300x300 layout.
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    }
}
