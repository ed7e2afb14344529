package cn.sylatec.idxyer.post.biz.academic

import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.post.data.model.AcademicCircleList
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import view.AppView

/**
 * Callbacks that academic list presenters use to drive their screen.
 */
interface AcademicView : AppView {

    fun showLoadError()
    /**
     * Replaces the whole list, as opposed to appendItems, which adds a page.
     */
    fun showItems(items: List<AcademicItemBean>)
    fun appendItems(items: List<AcademicItemBean>)
    fun showMessage(message: String?)
    fun showError(error: String?)
    fun hideLoading()

    fun showUpdateDot(show: Boolean)
    /**
     * Entries may be null, so implementations must skip or handle them.
     */
    fun showUpdateItems(items: List<AcademicItemBeanUpdate>)
    fun showCircleList(circles: AcademicCircleList<AcademicItemBeanUpdate>)

    //投票成功
    fun onVoted(position: Int)

    //取消投票
    fun onVoteCancelled(position: Int)

    //收藏文章
    fun onFavorPostResult(result: Boolean, position: Int, status: Status<Void>?, action: Boolean)
    /**
     * Same as onFavorPostResult but keyed by the update item, not a list position.
     */
    fun onFavorPostUpdateResult(result: Boolean, item: AcademicItemBeanUpdate, status: Status<Void>?, action: Boolean)

}
