/*
 * A ViewPager whose height can be capped by the vp_max_height attribute. Measuring swaps the
 * parent's height spec for an AT_MOST spec at that cap.
 */
package cn.sylatec.idxyer.openclass.biz.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import application.R

/**
 * maxHeight ViewPager.
 */
class MaxHeightViewPager : ViewPager {
    private val maxHeight: Int

    /**
     * Only an XML constructor exists, so the pager has to be inflated. A missing attribute leaves
     * maxHeight at 0.
     */
    constructor(context: Context, mAttrs: AttributeSet) : super(context, mAttrs) {
        val type = context.obtainStyledAttributes(mAttrs, R.styleable.MaxHeightViewPager, 0, 0)
        maxHeight = type.getDimensionPixelSize(R.styleable.MaxHeightViewPager_vp_max_height, 0)
        type.recycle()

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Zero means no cap. The parent's spec is replaced, not combined: with maxHeight 300 px,
        // even an EXACTLY 500 spec becomes AT_MOST 300.
        if (maxHeight != 0) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

    }
}
