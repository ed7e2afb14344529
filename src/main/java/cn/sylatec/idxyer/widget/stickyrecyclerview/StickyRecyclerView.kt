package cn.sylatec.idxyer.widget.stickyrecyclerview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

/**
 * A list with a header that sticks: once the row at the sticky position scrolls above the top,
 * the sticky view (a copy of that row laid over the list) shows, and hides again when the row
 * comes back.
 */
class StickyRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        RecyclerView(context, attrs) {

    private var stickyView: View? = null
    private var stickyPosition = 0
    private var sticky = false
    private var listener: OnStateChangeListener? = null

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = updateSticky()
        })
    }

    fun setStickyView(view: View, position: Int) {
        stickyView = view
        stickyPosition = position
        updateSticky()
    }

    fun setStickyPosition(position: Int) {
        stickyPosition = position
        updateSticky()
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener) {
        this.listener = listener
    }

    /** Scrolls so that [position] is the first row, its top at the top of the list. */
    fun scrollToPositionWithTop(position: Int) {
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0) ?: scrollToPosition(position)
    }

    private fun updateSticky() {
        val first = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        val now = first != NO_POSITION && first > stickyPosition
        if (now != sticky) {
            sticky = now
            listener?.onStateChanged(now)
        }
        stickyView?.visibility = if (now) View.VISIBLE else View.GONE
    }
}
