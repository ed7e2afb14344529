package cn.sylatec.idxyer.user.data.model

data class NoticeItem(var subject: String = "",
                           var body: String = "",
                           var unread: Boolean = false,
                           var createTime: Long = 0)
