/*
 * Shows three counts side by side (read, like and comment), each as a small grey TextView with its
 * own icon drawn to the left of the number. All three children are built and styled the same way
 * in init and added in a fixed order, so they always appear read, like, comment from the start
 * edge of the default horizontal LinearLayout. Callers only push text through updateCounts, and
 * the view never formats or parses the numbers itself.
 */
package cn.sylatec.idxyer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.util.setTextColorRes
import app.util2.DensityUtils
import cn.sylatec.idxyer.R

class AboutNumberView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleRes: Int = 0
): LinearLayout(context , attrs , defStyleRes) {

    companion object {
        private const val READ_DRAWABLE_RES = R.drawable.list_show
        private const val LIKE_DRAWABLE_RES = R.drawable.list_nice
        private const val COMMENT_DRAWABLE_RES = R.drawable.list_comment
        /**
         * Sizes shared by all three items: DRAWABLE_PADDING is the dp gap between icon and text,
         * ViewTextSize goes through TextView.textSize and so is read as sp, and ItemPadding is end
         * padding that spaces each item from the next.
         */
        private const val DRAWABLE_PADDING = 4.5f
        private const val ViewTextSize = 11f
        private const val ViewTextColorRes = R.color.color_b3b3b3
        private const val ItemPadding = 10f
    }

    private val readCountView: TextView = TextView(context)
    private val likeCountView: TextView = TextView(context)
    private val commentCountView: TextView = TextView(context)

    init {
        readCountView.apply {
            setTextColorRes(ViewTextColorRes)
            textSize = ViewTextSize
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setCompoundDrawablesWithIntrinsicBounds(READ_DRAWABLE_RES, 0, 0, 0)
            compoundDrawablePadding = DensityUtils.dpToPx(context, DRAWABLE_PADDING)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(0 , 0 , DensityUtils.dpToPx(context, ItemPadding) , 0)
        }
        likeCountView.apply {
            setTextColorRes(ViewTextColorRes)
            textSize = ViewTextSize
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setCompoundDrawablesWithIntrinsicBounds(LIKE_DRAWABLE_RES,0,0,0)
            compoundDrawablePadding = DensityUtils.dpToPx(context, DRAWABLE_PADDING)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(0 , 0 , DensityUtils.dpToPx(context, ItemPadding) , 0)
        }
        commentCountView.apply {
            setTextColorRes(ViewTextColorRes)
            textSize = ViewTextSize
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setCompoundDrawablesWithIntrinsicBounds(COMMENT_DRAWABLE_RES,0,0,0)
            compoundDrawablePadding = DensityUtils.dpToPx(context, DRAWABLE_PADDING)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(0 , 0 , DensityUtils.dpToPx(context, ItemPadding) , 0)
        }
        // The add order sets the on-screen order, so reordering these calls reorders the counts.
        addView(readCountView)
        addView(likeCountView)
        addView(commentCountView)
    }

    /**
     * Values are shown exactly as passed, so any formatting such as shortening large numbers is up
     * to the caller, and an empty string leaves only the icon visible.
     */
    fun updateCounts(read : String , like : String , comment : String) {
        this.readCountView.text = read
        this.likeCountView.text = like
        this.commentCountView.text = comment
        this.invalidate()
    }

}
