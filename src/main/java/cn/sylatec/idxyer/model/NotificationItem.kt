package cn.sylatec.idxyer.model

/**
 * 通知列表的一条通知；click 为本地已点击标记。
 */
class NotificationItem {
    var id: Long = 0
    var click: Boolean = false
}
