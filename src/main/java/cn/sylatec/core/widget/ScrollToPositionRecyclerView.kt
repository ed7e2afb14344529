/*
 * Moves a chosen adapter position to the top edge once a scroll has brought it on screen. The
 * public fields form the request: mMove arms it, mScrollPosition names the target and mSmooth
 * picks animated or immediate movement. A listener added at construction consumes the request on
 * the next onScrolled.
 */
package cn.sylatec.core.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class ScrollToPositionRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    var mScrollPosition = 0
    var mMove = false
    var mSmooth = false

    init {
        setupScrollListener()
    }

    private fun setupScrollListener() {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Cleared first, so the correcting scroll it triggers does not re-enter this
                // branch.
                if (mMove) {
                    mMove = false
                    val mLayoutManager = layoutManager
                    if (mLayoutManager is LinearLayoutManager) {
                        val firstItem = mLayoutManager.findFirstVisibleItemPosition()
                        // Child views are indexed from the first visible item, so target 5 with
                        // first visible 3 is child 2.
                        getChildAt(mScrollPosition - firstItem).run {
                            val top = top
                            // scroll the list itself so the target child lands at the top
                            if (mSmooth) {
                                this@ScrollToPositionRecyclerView.smoothScrollBy(0, top)
                            } else {
                                this@ScrollToPositionRecyclerView.scrollBy(0, top)
                            }
                        }
                    }
                }
            }
        })
    }

}
