/*
 * Collapses a child text view to two lines and animates between that height and the full text
 * height when either child is tapped. onMeasure measures the text with no line limit and records
 * its full height. While collapsed it then re-limits the text to two lines, and it shows the
 * toggle view only when the text runs past two lines. toggleExpand flips isCollapsed and runs
 * ExpandAnimation, which resizes this layout each frame and caps the text's maxHeight to match.
 * Both children are bound in onFinishInflate, so measuring or setText before inflation finishes
 * hits uninitialized lateinit fields.
 */
package cn.sylatec.idxyer.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.LinearLayout
import android.widget.TextView
import app.util.visible
import cn.sylatec.idxyer.R

class ExpandableTextView : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        initView()
    }

    private lateinit var mTv: TextView

    private lateinit var mExpandTv: TextView

    /**
     * Pixel height of all text lines plus compound padding, refreshed on each measure pass where
     * the text exceeds two lines.
     */
    private var fullTextHeight: Int = 0

    /**
     * Layout height minus text height, so ExpandAnimation can subtract the space taken by the
     * toggle and padding when capping the text's maxHeight.
     */
    private var heightOffset: Int = 0

    /**
     * Measured height of the collapsed layout; collapsing animates back to it.
     */
    private var expandedHeight: Int = 0

    private var isCollapsed = true

    var onMoreClickListener: OnMoreClickListener? = null

    private var animating = false

    private val maxCollapsedLines = 2

    private val animDuration = 300L

    private fun initView() {
        orientation = VERTICAL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        if (visibility == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // Hiding the toggle and lifting the line limit lets the first pass produce the real line
        // count and text layout.
        mExpandTv.setVisibility(View.GONE)
        mTv.setMaxLines(Int.MAX_VALUE)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Two or fewer lines need no toggle, so the first pass result stands.
        if (mTv.lineCount <= maxCollapsedLines) return

        fullTextHeight = measureTextHeight(mTv)

        if (isCollapsed) {
            mTv.maxLines = maxCollapsedLines
        }

        mExpandTv.visible()

        // A second pass picks up the two-line limit and the now visible toggle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (isCollapsed) {
            // height and mTv.height are only valid after layout, so the offset is read in a posted
            // runnable.
            mTv.post(object : Runnable {
                override fun run() {
                    heightOffset = this@ExpandableTextView.height - mTv.height
                }
            })
            expandedHeight = measuredHeight
        }

    }

    private fun measureTextHeight(view: TextView): Int {
        val layout = view.layout
        // getLineTop(lineCount) is the bottom of the last line, e.g. 5 lines of 40px give 200
        // before padding.
        val textHeight = layout.getLineTop(view.lineCount)
        val padding = view.compoundPaddingTop + view.compoundPaddingBottom
        return textHeight + padding
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    private fun bindViews() {
        mTv = findViewById(R.id.expandable_text)
        mExpandTv = findViewById(R.id.expand_collapse)
        mExpandTv.setOnClickListener { toggleExpand() }
        mTv.setOnClickListener { toggleExpand() }
    }

    private fun toggleExpand() {

        // Taps do nothing while the text fits in two lines or an animation runs.
        if (mExpandTv.visibility != View.VISIBLE) return

        if (animating) return

        val animation: ExpandAnimation
        isCollapsed = !isCollapsed

        if (isCollapsed) {
            animation = ExpandAnimation(this, height, expandedHeight)
        } else {
            onMoreClickListener?.onToggle(true)
            // The target adds the text's hidden part, e.g. height 120, full text 300 and visible
            // text 80 give 340.
            animation = ExpandAnimation(this, height, height + fullTextHeight - mTv.height)
        }

        animation.apply {
            // Keeps the last frame applied after the animation ends.
            fillAfter = true
            duration = animDuration
            clearAnimation()
            startAnimation(this)
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    animating = false
                    // The label and arrow swap only once the animation finishes, matching the new
                    // isCollapsed.
                    clearAnimation()
                    if (isCollapsed) {
                        mExpandTv.text = "展开"
                        mExpandTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_open, 0)
                    } else {
                        mExpandTv.text = "收起"
                        mExpandTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_close, 0)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationStart(animation: Animation?) {
                    animating = true
                }

            })

        }

    }

    fun setText(text: CharSequence) {
        mTv.text = text
    }

    inner class ExpandAnimation(
        private val targetView: View,
        private val startHeight: Int,
        private val endHeight: Int
    ) : Animation() {

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // Linear between the two heights, e.g. 120 to 340 at time 0.5 gives 230.
            val newHeight = (startHeight + (endHeight - startHeight) * interpolatedTime).toInt()
            mTv.maxHeight = newHeight - heightOffset
            targetView.layoutParams.apply {
                height = newHeight
            }.also {
                targetView.layoutParams = it
            }
        }

    }

    interface OnMoreClickListener {
        fun onToggle(expanded: Boolean)
    }

}
