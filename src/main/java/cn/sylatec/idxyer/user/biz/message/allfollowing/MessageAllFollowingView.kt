package cn.sylatec.idxyer.user.biz.message.allfollowing

import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.FollowingRecordList
import cn.sylatec.idxyer.model.FollowingUserList
import view.AppView

/**
 * The contact list: the followings stored on the device, the follow changes since the last sync
 * and the profiles of the users those changes name.
 */
interface MessageAllFollowingView : AppView {

    fun showContacts(list: List<FollowItem>)

    fun syncFollowingRecords(list: List<FollowingRecordList.FollowingRecord>)

    fun onFollowingUsersLoaded(list: List<FollowingUserList.FollowingUser>)
}
