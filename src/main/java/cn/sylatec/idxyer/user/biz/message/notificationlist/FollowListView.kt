/*
 * Callbacks FollowListPresenter uses to deliver follower pages, load errors, the followers summary
 * and follow or unfollow outcomes, all on the main thread.
 */
package cn.sylatec.idxyer.user.biz.message.notificationlist

import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.user.data.model.MineFollowersInfo
import app.error.ApiError
import view.AppView

interface FollowListView : AppView {

    fun detachView()

    fun onCompleted2(error: ApiError)

    fun showFollowersInfo(info: MineFollowersInfo)

    fun showFollowList(list: List<FollowItem>)

    fun showMoreError(error: ApiError)

    fun appendFollowList(list: List<FollowItem>)

    fun showNextDialog()

    fun onFollowFailed()

    fun onUnfollowSuccess()

    fun onUnfollowFailed()

}
