/*
 * Drives the message center screen: it fetches pages of messages from UserRepository, deletes a
 * conversation remotely, marks everything read, and edits the local message_list and
 * message_detail tables. Each remote call is observed on the main thread and routed through an
 * ErrorSubscriber to a MessageCenterView2 callback, using view?. so nothing happens when no view
 * is attached. The position argument passes through unchanged, so the view can match a result to
 * the load that asked for it. Local edits run synchronously on the caller's thread.
 */
package cn.sylatec.idxyer.user.biz.message.center

import android.content.ContentValues
import android.content.Context
import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.base.data.db.DatabaseOpenHelper
import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.user.data.model.MessageListItem
import presenter.BasePresenter
import scheduler.Schedulers2

class MessageListPresenter(
        private val userDataManager: UserRepository
) : BasePresenter<MessageCenterView2>() {

    fun getPageSize(): Int = pageSize

    /**
     * Cursor that loadMessages sends to the repository; it starts at 0.
     */
    private var lastMessageId: Long = 0
    private val pageSize: Int = 20

    fun loadMessages(position: Int) {
        fetchMessages(position, lastMessageId)
    }

    /**
     * Requests pageSize (20) messages using the given messageId as the cursor instead of
     * lastMessageId.
     */
    fun loadMessagesBefore(position: Int, messageId: Long) {
        fetchMessages(position, messageId)
    }

    /**
     * userName is the remote delete key; msgItem is only echoed back to the view with the returned
     * state, whether or not that state reports success. A null result triggers no callback.
     */
    fun deleteMessage(userName: String, msgItem: MessageListItem) {
        userDataManager.deleteMessage(userName)
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<Any>(this) {
                    override fun onNext(t: Any?) {
                        handleDelete(t as BaseState?)
                    }

                    fun handleDelete(state: BaseState?) {
                        if (state != null) {
                            view?.onMessageDeleted(state, msgItem)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }
                })
    }

    private fun fetchMessages(position: Int, messageId: Long) {
        userDataManager.getMessageList(messageId, pageSize)
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<Any>(this) {
                    // The cast is unchecked; a null list and an empty list both end in
                    // showLoadedEmpty.
                    override fun onNext(t: Any?) {
                        handleMessages(t as List<MessageListItem>?)
                    }

                    fun handleMessages(list: List<MessageListItem>?) {
                        if (list != null && !list.isEmpty()) {
                            view?.showMessages(position, list)
                        } else {
                            view?.showLoadedEmpty(position)
                        }
                    }

                    // Any API error is reported as a load failure, and this subscriber returns
                    // true, unlike the delete and mark-read ones.
                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        view?.showLoadError()
                        return true
                    }
                })
    }

    fun markAllRead() {
        userDataManager.transmitAllMessagesClick()
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<Any>(this) {
                    override fun onNext(t: Any?) {
                        handleMarkAllRead(t as BaseState?)
                    }

                    // A null state gives no callback; otherwise state.success picks success or
                    // error.
                    fun handleMarkAllRead(state: BaseState?) {
                        if (state != null) {
                            if (state.success) {
                                view?.showReadSuccess()
                            } else {
                                view?.showReadError()
                            }
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        view?.showReadError()
                        return false
                    }
                })
    }

    /**
     * Zeroes unread_count on the message_list row matching messageId; use closes the database when
     * the block ends, even on an exception.
     */
    fun clearUnreadCount(context: Context, messageId: String) {
        val database = DatabaseOpenHelper.newInstance(context).writableDatabase
        database.use {
            val values = ContentValues(1)
            values.put("unread_count", 0)
            database.update("message_list", values, "message_id=?", arrayOf(messageId))
        }
    }

    /**
     * The two tables use different keys: message_list rows match msg.id, while message_detail rows
     * match msg.infoUserId as dialog_id.
     */
    fun deleteLocalMessage(context: Context, msg: MessageListItem) {
        val writableDatabase = DatabaseOpenHelper.newInstance(context).writableDatabase
        writableDatabase.use {
            // delete by id
            writableDatabase.delete("message_list", "message_id = ?", arrayOf(msg.id.toString()))
            // delete detail in dialog
            writableDatabase.delete("message_detail", "dialog_id = ?", arrayOf(msg.infoUserId.toString()))
        }
    }

}
