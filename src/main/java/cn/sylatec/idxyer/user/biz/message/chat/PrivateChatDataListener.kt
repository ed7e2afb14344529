/*
 * Callback interface for delivering private chat detail items or a text message to a listener.
 */
package cn.sylatec.idxyer.user.biz.message.chat

import cn.sylatec.idxyer.user.data.model.PrivateChatItem

/**
 * @className: PrivateChatDataListener
 * @description: 私信详情数据回调
 *
 */
interface PrivateChatDataListener {

    fun showItems(items: List<PrivateChatItem>)

    fun showMessage(message: String)
}
