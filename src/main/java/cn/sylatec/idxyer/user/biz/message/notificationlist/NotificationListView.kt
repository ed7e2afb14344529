/*
 * Callbacks NotificationListPresenter uses to deliver pages, row updates, removals and errors to
 * the notification screen.
 */
package cn.sylatec.idxyer.user.biz.message.notificationlist

import cn.sylatec.idxyer.model.NotificationItem
import view.AppView

interface NotificationListView : AppView {

    /**
     * refresh defaults to false, which means append.
     */
    fun getNotificationPageListSuccess(list: List<NotificationItem>, refresh: Boolean = false)

    fun refreshItem(position: Int, unread: Int)

    fun removeItem(position: Int)

    fun showNextDialog()

    fun hideRefreshing()

    fun showDeleteError()

    fun showMarkReadError()

}
