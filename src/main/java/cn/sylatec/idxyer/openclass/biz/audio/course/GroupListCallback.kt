/*
 * Takes one page of group records, applies it to the dialog's paging state and the presenter's
 * shared groupList, then updates the dialog's footer. The refresh flag is fixed when the request
 * is made, and it decides whether the list is replaced or extended and how an error is shown.
 */
package cn.sylatec.idxyer.openclass.biz.audio.course

import app.error.ApiError
import errorcallback.DataCallback
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.GroupListBean

/**
 * 拼团列表回调
 */
class GroupListCallback(private val presenter: AudioCoursePresenter,
                        private val dialog: AudioSpellGroupListDialog,
                        private val refresh: Boolean)
    : DataCallback<DataList<GroupListBean>>() {

    override fun onSuccess(groupData: DataList<GroupListBean>) {
        groupData.apply {
            // The server's values replace the local ones, so hasMore is judged against the total
            // from the response.
            dialog.getPageBean().pageNum = pageNum
            dialog.getPageBean().pageSize = pageSize
            dialog.getPageBean().total = total
            // On a refresh, the list is cleared first so page one replaces it; a load-more
            // appends. A null or empty result adds nothing, but the footer is still updated.
            if (refresh) {
                presenter.groupList.clear()
            }
            if (this.result?.isNotEmpty() == true) {
                presenter.groupList.addAll(this.result!!)
            }
            dialog.updateLoadMoreState()
        }
    }

    override fun onError(error: ApiError?): Boolean {
        dialog.showLoadError(refresh)
        return true
    }
}
