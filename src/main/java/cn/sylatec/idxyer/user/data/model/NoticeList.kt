package cn.sylatec.idxyer.user.data.model

data class NoticeList(val items: List<NoticeItem>)
