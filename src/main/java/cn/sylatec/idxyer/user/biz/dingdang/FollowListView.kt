/*
 * Callbacks that FollowListPresenter invokes on the main thread with loaded items and follow
 * results.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import cn.sylatec.idxyer.model.FollowItem
import view.AppView

interface FollowListView : AppView {

    fun showFollowItems(followItems: List<FollowItem>)

    fun onFollowSuccess()

    fun onFollowFailed()

    fun onUnfollowSuccess()

    fun onUnfollowFailed()

}
