/*
 * Lays out one row with a label on the left, a value text on the right and an optional arrow
 * placed just after the label. All three children and their text, colors, sizes and drawables are
 * built from the UserProfileView styleable attributes during init. onLayout positions the children
 * by index, so it relies on the order in which they are added. The arrow starts hidden and is
 * toggled by showArrow and hideArrow, while the value text can change later through setRightText
 * and setRightTextColor.
 */
package cn.sylatec.idxyer.user.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.idxyer.R

class UserProfileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Value text, added second, so it is child index 1 in onLayout.
     */
    private lateinit var mRightTV: TextView

    private var arrowView: ImageView? = null

    /**
     * Read from styleable index 6 with a default of 15. It serves both as the label's text size in
     * px and as a horizontal offset in onLayout.
     */
    private var gapWidth = 0f

    /**
     * Gap between label and arrow. The initial 10 is replaced during init by styleable index 3,
     * which defaults to 5.
     */
    private var itemSpacing = 10

    init {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        val labelView = LayoutInflater.from(context).inflate(R.layout.user_profile_text_view, this, false) as TextView
        mRightTV = LayoutInflater.from(context).inflate(R.layout.user_profile_text_view, this, false) as TextView

        // Attributes are read by numeric index, so each number must match the order of attrs in
        // the UserProfileView styleable. The TypedArray is recycled at the end of this block.
        context.obtainStyledAttributes(attrs, R.styleable.UserProfileView).run {
            //label
            val leftDrawable = getDrawable(0)
            val drawablePadding = getDimension(1, 5f)
            val rightDrawable = getDrawable(2)
            itemSpacing = getDimension(3, 5f).toInt()
            val textToShow = getString(4)
            val textColor = getColor(5, Color.GRAY)
            gapWidth = getDimension(6, 15f)
            // The label's size and color are set only when text is given; otherwise the inflated
            // layout's defaults stay.
            if (!TextUtils.isEmpty(textToShow)) {
                labelView.text = textToShow
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, gapWidth)
                labelView.setTextColor(textColor)
            }
            if (leftDrawable != null) {
                labelView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null)
                labelView.compoundDrawablePadding = drawablePadding.toInt()
            }

            //arrow
            arrowView = ImageView(context)
            if (rightDrawable != null) {
                arrowView?.setImageDrawable(rightDrawable)
            }

            //value
            val resultRightDrawable = getDrawable(7)
            val resultDrawablePadding = getDimension(8, 5f)
            val resultText = getString(9)
            val resultTextColor = getColor(10, Color.GRAY)
            val resultTextSize = getDimension(11, 15f)
            if (!TextUtils.isEmpty(resultText))   mRightTV.text = resultText
            // Unlike the label, the value's size and color are applied even when its text is
            // empty.
            mRightTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize)
            mRightTV.setTextColor(resultTextColor)
            if (resultRightDrawable != null) {
                mRightTV.setCompoundDrawablesWithIntrinsicBounds(null, null, resultRightDrawable, null)
                mRightTV.compoundDrawablePadding = resultDrawablePadding.toInt()
            }

            recycle()
        }

        // The add order fixes the indices onLayout switches on: 0 is the label, 1 the value and 2
        // the arrow.
        addView(labelView, UserProfileLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(mRightTV, UserProfileLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (arrowView != null) {
            // Added as GONE, so onMeasure skips the arrow until showArrow is called.
            arrowView?.visibility = View.GONE
            addView(arrowView, UserProfileLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

    }

    /**
     * Only visible children are measured, and their too-small states are merged. This view's own
     * size is resolved from its suggested minimum against the specs, so it does not grow to fit
     * the children.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var childState = 0
        (0 until childCount)
            .map { getChildAt(it) }
            .forEach {
                if (it.visibility == View.VISIBLE) {
                    measureChild(it, widthMeasureSpec, heightMeasureSpec)
                    childState = View.combineMeasuredStates(childState, it.measuredState)
                }
            }
        val w = View.resolveSizeAndState(suggestedMinimumWidth, widthMeasureSpec, childState)
        val h = View.resolveSizeAndState(suggestedMinimumHeight, heightMeasureSpec, childState shl View.MEASURED_HEIGHT_STATE_SHIFT)
        setMeasuredDimension(w, h)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            // Each child starts spanning the padded width and the full height, and its index
            // decides which edge moves.
            var left = paddingStart
            var right = r - l - paddingRight
            val bottom = b - t
            val childView = getChildAt(i)
            when(i) {
                0 -> {
                    // Label right edge, e.g. gapWidth 15 and label width 60 give 90, while left
                    // stays at paddingStart.
                    right = gapWidth.toInt() + childView.measuredWidth + 15
                }
                1 -> {
                    // Right-aligns the value, e.g. width 400, value 100 and paddingRight 16 give
                    // left 284.
                    left = r - l - childView.measuredWidth - paddingRight
                }
                2 -> {
                    val preViewTv = getChildAt(0)
                    left = gapWidth.toInt() + preViewTv.measuredWidth + itemSpacing
                    // The arrow's width equals its measured height, e.g. gapWidth 15, label 60 and
                    // spacing 5 give left 80, and height 24 gives right 104.
                    right = left + childView.measuredHeight
                }
            }
            childView.layout(left, 0, right, bottom)
        }
    }

    fun showArrow() {
        arrowView?.visibility = View.VISIBLE
    }

    fun hideArrow() {
        arrowView?.visibility = View.GONE
    }

    fun setRightText(text: String) {
        mRightTV.text = text
    }

    fun setRightTextColor(color: Int) {
        mRightTV.setTextColor(color)
    }

    /**
     * Plain margin params; onLayout never reads the margins.
     */
    class UserProfileLayoutParams(width: Int, height: Int) : MarginLayoutParams(width, height)

}
