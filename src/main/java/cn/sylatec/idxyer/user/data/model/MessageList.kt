package cn.sylatec.idxyer.user.data.model

data class MessageList(val items: List<MessageListItem>)
