/*
 * Callbacks the talent presenter uses to push loaded pages, end-of-list states, load errors and
 * per-position follow changes.
 */
package cn.sylatec.idxyer.user.biz.talent

import cn.sylatec.idxyer.user.data.model.TalentList
import view.AppView

interface TalentListView : AppView {

    fun appendItems(items: List<TalentList.TalentItem>)

    fun showShortList()

    fun showNoMoreData()

    fun showEmpty()

    fun onFollowSuccess(position: Int)

    fun onUnfollowSuccess(position: Int)

    fun showLoadError()

}
