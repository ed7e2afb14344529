package cn.sylatec.idxyer.user.biz.message.center

import cn.sylatec.idxyer.model.NotificationItem
import cn.sylatec.idxyer.user.data.model.NotificationCategoryUnreadBean
import view.AppView

/**
 * The notification tab of the message centre: the category header, the notification list and
 * the results of reading and deleting.
 */
interface NotificationView : AppView {

    /**
     * refresh true replaces the list, false appends a page.
     */
    fun showNotifications(list: List<NotificationItem>, refresh: Boolean = false)

    fun showEmpty()

    fun showRefreshError()

    fun showUnreadCount(bean: NotificationCategoryUnreadBean)

    fun showItemRead(position: Int, type: Int)

    fun showMarkReadError()

    fun showAllRead()

    fun showMarkAllReadError()

    fun showItemDeleted(position: Int)

    fun showDeleteError()
}
