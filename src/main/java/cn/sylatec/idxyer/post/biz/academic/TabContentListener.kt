package cn.sylatec.idxyer.post.biz.academic

/**
 * Lets the host forward refresh and scroll state to the active tab.
 */
interface TabContentListener {

    fun onRefreshStart()
    fun onRefreshStop()
    fun onLoadComplete()
    fun onRangeChanged(first: Int, complete: Int)
    fun selectCategory(categoryId: Int) {}

}
