package cn.sylatec.idxyer.widget.stickyrecyclerview

/**
 * Told when the sticky header of a [StickyRecyclerView] starts or stops sticking to the top.
 */
interface OnStateChangeListener {
    fun onStateChanged(isSticky: Boolean)
}
