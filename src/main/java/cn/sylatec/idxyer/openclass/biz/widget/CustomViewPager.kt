/*
 * A ViewPager whose swiping can be switched off. While the flag is false, it neither consumes nor
 * intercepts touches, so child views still receive them.
 */
package cn.sylatec.idxyer.openclass.biz.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import application.R

class CustomViewPager : ViewPager {
    /**
     * Defaults to false, so a pager built in code ignores swipes until setScroll(true) is called.
     */
    private var scrollEnabled = false
    fun setScroll(scrollEnabled: Boolean) {
        this.scrollEnabled = scrollEnabled
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomViewPager)
        // A missing isScroll attribute also means false.
        scrollEnabled = ta.getBoolean(R.styleable.CustomViewPager_isScroll, false)
        ta.recycle()
    }

    override fun onTouchEvent(ev: MotionEvent) = if (scrollEnabled) super.onTouchEvent(ev) else false
    override fun onInterceptTouchEvent(ev: MotionEvent) = if (scrollEnabled) super.onInterceptTouchEvent(ev) else false
}
