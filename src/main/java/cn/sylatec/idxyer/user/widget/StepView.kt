package cn.sylatec.idxyer.user.widget

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.idxyer.R

/**
 * A row of step labels (the grades "Start", "V1" ... "V7"): steps up to the activated one are
 * coloured, and the current step, the page shown, is bold.
 */
class StepView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var activedPosition = 0
    private var currentStep = 0

    init {
        orientation = HORIZONTAL
    }

    fun setStepTextList(steps: List<String>) {
        removeAllViews()
        for (step in steps) {
            val label = TextView(context)
            label.text = step
            label.gravity = Gravity.CENTER
            addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        refresh()
    }

    fun setActivedPosition(position: Int) {
        activedPosition = position
        refresh()
    }

    fun setCurrentStep(step: Int) {
        currentStep = step
        refresh()
    }

    private fun refresh() {
        for (i in 0 until childCount) {
            val label = getChildAt(i) as TextView
            label.setTextColor(ContextCompat.getColor(context,
                    if (i <= activedPosition) R.color.color_7c5dc7 else R.color.color_cccccc))
            label.setTypeface(null, if (i == currentStep) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
