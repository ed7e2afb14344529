package cn.sylatec.idxyer.post.biz.publish

import cn.sylatec.idxyer.model.FollowItem
import view.AppView

/**
 * Screen contract for picking a user to mention: the list's paging state and the chosen user.
 */
interface CallUserView : AppView {

    fun updateLoadState()

    fun onUserSelected(followItem: FollowItem)
}
