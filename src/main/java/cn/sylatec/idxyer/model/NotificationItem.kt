package cn.sylatec.idxyer.model

/**
 * 通知列表的一条通知（标题、内容、时间、跳转链接）；click 为已点击标记。
 */
class NotificationItem {
    var id: Long = 0
    var click: Boolean = false
    var title: String = ""
    var content: String = ""
    var createTime: Long = 0
    var url: String = ""
}
