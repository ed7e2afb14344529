/*
 * Wraps a list of PrivateChatItem entries as one immutable response object.
 */
package cn.sylatec.idxyer.user.data.model

data class PrivateChatBean(val items: List<PrivateChatItem>)
