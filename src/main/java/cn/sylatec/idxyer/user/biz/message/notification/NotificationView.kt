/*
 * Callbacks NotificationPresenter uses to deliver notices or to stop refreshing.
 */
package cn.sylatec.idxyer.user.biz.message.notification

import cn.sylatec.idxyer.user.data.model.NoticeItem
import view.AppView

interface NotificationView : AppView {
    fun showNotices(noticeItems: List<NoticeItem>)
    fun detachView()
}
