/*
 * Holds one page of notification senders with PageBean2 paging info.
 */
package cn.sylatec.idxyer.model

import cn.sylatec.core.model.PageBean2

data class NotificationSendersBean(
    val items: List<NotificationSenderItem> = emptyList(),
    var pageBean: PageBean2,
)
