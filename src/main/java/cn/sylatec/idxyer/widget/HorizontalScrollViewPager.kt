/*
 * A ViewPager that treats any HorizontalScrollView under the touch as scrollable, so horizontal
 * drags inside such a child scroll the child instead of turning the page.
 */
package cn.sylatec.idxyer.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * 该控件用于滑动冲突的解决
 */
class HorizontalScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): ViewPager(context, attrs) {
    override fun canScroll(v: android.view.View?, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        // 判断当前是否处于HorizontalScrollView
        if (v is HorizontalScrollView) {
            return true
        }
        return super.canScroll(v, checkV, dx, x, y)
    }
}
