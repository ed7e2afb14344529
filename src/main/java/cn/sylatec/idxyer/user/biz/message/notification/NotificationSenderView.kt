package cn.sylatec.idxyer.user.biz.message.notification

import view.AppView

/**
 * The list of users behind one notification (who liked or voted), with follow and unfollow on each row.
 */
interface NotificationSenderView : AppView {

    /** no senders, or the page failed to load */
    fun showEmpty()

    /** the presenter's sender list changed; hasMore tells whether another page follows */
    fun showSenders()

    fun onFollowSuccess()

    fun onFollowFailed()

    fun onUnfollowSuccess()

    fun onUnfollowFailed()
}
