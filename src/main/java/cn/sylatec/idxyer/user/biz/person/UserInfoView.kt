/*
 * Callbacks the user info presenter drives: profile and titles display, follow and unfollow
 * outcomes, and a detach request issued after a successful follow.
 */
package cn.sylatec.idxyer.user.biz.person

import cn.sylatec.core.model.User
import cn.sylatec.idxyer.user.data.model.UserTitles
import view.AppView

interface UserInfoView : AppView {
    fun onUnfollowSucceeded(user: User)
    fun showUserTitles(userInfoTitle: UserTitles)
    fun showUserInfo(user: User)
    fun onFollowFailed()
    fun onUnfollowSucceededState()
    fun onUnfollowFailed()
    fun detachView()
}
