/*
 * A LinearLayoutManager whose smooth scrolls run at a tunable per-pixel speed and snap the target
 * item to a chosen edge. Both settings live in mutable fields that are read each time a scroll
 * starts, so setFastScrollFactor, resetScrollFactor and setReverse only affect later
 * smoothScrollToPosition calls.
 */
package cn.sylatec.idxyer.widget

import android.content.Context
import android.graphics.PointF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

/**
 * 自定义的LinearLayoutManager, 控制可以调节点滑动速度.
 */
class CustomScrollLinearLayoutManager(
    private val context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {
    private var scrollFactor: Float
    private var direction: Int

    init {
        this.scrollFactor = 0.05f
        this.direction = SNAP_NONE
        resetScrollFactor()
        setReverse(true)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        super.smoothScrollToPosition(recyclerView, state, position)
        object : LinearSmoothScroller(recyclerView.context) {
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return LinearLayoutManager@ this@CustomScrollLinearLayoutManager.computeScrollVectorForPosition(
                        targetPosition
                )
            }

            // The density multiplied in by the factor setters cancels here, which gives a fixed
            // time per pixel. With density 3, resetScrollFactor stores 0.15 and this returns 0.05
            // ms per pixel, so 1000 px takes about 50 ms; after setFastScrollFactor it returns
            // 0.3, which is about 300 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return scrollFactor / displayMetrics.density
            }

            // snap preference: the configured direction unless none is set
            override fun getVerticalSnapPreference(): Int {
                return if (direction != SNAP_NONE) direction else super.getVerticalSnapPreference()
            }
        }.apply {
            this.targetPosition = position
            startSmoothScroll(this@apply)
        }
    }

    fun setFastScrollFactor() {
        this.scrollFactor = 0.3f * this.context.resources.displayMetrics.density
    }

    fun resetScrollFactor() {
        this.scrollFactor = 0.05f * this.context.resources.displayMetrics.density
    }

    fun setReverse(reverse: Boolean) {
        this.direction = if (reverse) LinearSmoothScroller.SNAP_TO_START else LinearSmoothScroller.SNAP_TO_END
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        // Any exception from the base layout pass is printed and swallowed, so the pass ends
        // without rethrowing.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * This value lies outside LinearSmoothScroller's SNAP_TO_START, SNAP_TO_ANY and
         * SNAP_TO_END values, so it can stand for no configured direction.
         */
        private const val SNAP_NONE = -2
    }
}
