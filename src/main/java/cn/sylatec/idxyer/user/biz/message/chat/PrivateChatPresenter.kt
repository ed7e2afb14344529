/*
 * Turns private-chat actions into UserRepository calls, each subscribed on Schedulers2.io(), and
 * passes the results to the attached PrivateChatView. Each public method builds its own
 * ErrorSubscriber bound to this presenter. In onNext it calls a view method only when the payload
 * is non-null, and for sends and follows only when that payload also reports success. The
 * presenter keeps no state besides the repository, so the methods can be called in any order.
 * Every result reaches the view through view?, so nothing is shown while view is null.
 */
package cn.sylatec.idxyer.user.biz.message.chat

import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.model.MessageSend
import cn.sylatec.idxyer.user.data.model.PrivateChatBean
import cn.sylatec.idxyer.user.data.model.PrivateChatItem
import app.error.ApiError
import presenter.BasePresenter
import app.data.repository.UserRepository
import scheduler.Schedulers2
import app.subscriber.ErrorSubscriber

/**
 * The repository comes in through the constructor and is stored in a private field; every request
 * below goes through it.
 */
class PrivateChatPresenter(tmpUserDataManager: UserRepository) : BasePresenter<PrivateChatView>() {
    private val userDataManager: UserRepository = tmpUserDataManager

    /**
     * 发送消息
     *
     * @param body      私信内容
     * @param username  私信接收者账号
     */
    fun sendMessage(body: String, username: String) {
        userDataManager.sendTextMessage(body, username)
                .subscribeOn(Schedulers2.io())
                .subscribe(object : ErrorSubscriber<MessageSend>(this) {
                    override fun onNext(messageSend: MessageSend?) {
                        // A null payload or one with isSuccess false reaches the view through
                        // neither showSentMessage nor showSendError; only errors routed to
                        // shouldInterceptError are shown.
                        if (messageSend != null && messageSend.isSuccess) {
                            view?.showSentMessage(messageSend)
                        }
                    }

                    // Only sendMessage reports errors to the view in its own handler and returns
                    // true; every other handler in this class returns false.
                    override fun shouldInterceptError(apiError: ApiError?): Boolean {
                        view?.showSendError(apiError)
                        return true
                    }
                })
    }

    /**
     * 发送消息
     *
     * @param body      私信内容
     * @param username  私信接收者账号
     * @param type      私信类型
     */
    fun sendTypedMessage(body: String, username: String, type: String) {
        userDataManager.sendEmotion(body, username, type)
                .subscribeOn(Schedulers2.io())
                .subscribe(object : ErrorSubscriber<MessageSend>(this) {
                    override fun onNext(messageSend: MessageSend?) {
                        if (messageSend != null && messageSend.isSuccess) {
                            // Unlike sendMessage, success here calls showMessageSending rather
                            // than showSentMessage.
                            view?.showMessageSending(messageSend)
                        }
                    }

                    override fun shouldInterceptError(apiError: ApiError?): Boolean {
                        return false
                    }
                })
    }

    /**
     * 关注指定用户
     *
     * @param senderId        关注用户ID
     * @param followUsername  关注用户 username
     */
    fun followUser(senderId: Long, followUsername: String) {
        userDataManager.followUser(senderId, followUsername)
                .subscribeOn(Schedulers2.io())
                .subscribe(object : ErrorSubscriber<BaseState>(this) {
                    override fun onNext(o: BaseState?) {
                        if (o != null && o.isSuccess) {
                            // Only a successful follow moves the view on to its next dialog; a
                            // non-successful state shows nothing.
                            view?.showNextDialog()
                        }
                    }

                    override fun shouldInterceptError(apiError: ApiError?): Boolean {
                        return false
                    }
                })
    }

    /**
     * 删除私信
     * @param id 私信中对话的ID
     */
    fun deleteChat(id: String) {
        userDataManager.deletePrivateMessage(id)
                .subscribeOn(Schedulers2.io())
                .subscribe(object : ErrorSubscriber<BaseState>(this) {
                    override fun onNext(baseState: BaseState?) {
                        // The state is forwarded whether or not it reports success, so the view
                        // decides how to present a failed delete.
                        if (baseState != null) {
                            view?.showState(baseState)
                        }
                    }

                    override fun shouldInterceptError(apiError: ApiError?): Boolean {
                        return false
                    }
                })
    }

    fun reportMessage(msg: PrivateChatItem, reason: String) {
        // Maps the chosen reason text to a numeric report type, for example "垃圾信息" gives 3 and
        // "其他" gives 9; any text not listed leaves type at 0 and is still sent.
        var type = 0
        when (reason) {
            "广告推广" -> type = 1
            "政治敏感" -> type = 2
            "垃圾信息" -> type = 3
            "其他" -> type = 9
        }
        val id = msg.id
        userDataManager.reportPrivateMessage(id, type)
                .subscribeOn(Schedulers2.io())
                .subscribe(object : ErrorSubscriber<BaseState>(this) {
                    override fun onNext(baseState: BaseState?) {
                        if (baseState != null) {
                            // Report results go to showActionState, not to showState as in
                            // deleteChat, whatever their success flag.
                            view?.showActionState(baseState)
                        }
                    }

                    override fun shouldInterceptError(apiError: ApiError?): Boolean {
                        return false
                    }
                })
    }

    /**
     * 加载与指定用户的私信记录
     *
     * @param username  指定用户 username
     * @param page      页码
     * @param timestamp 时间戳
     */
    fun loadChatHistory(username: String, page: Int, timestamp: String) {
        userDataManager.getPrivateMessageList(username, page, timestamp)
                .subscribeOn(Schedulers2.io())
                .subscribe(object : ErrorSubscriber<PrivateChatBean>(this) {
                    override fun onNext(bean: PrivateChatBean?) {
                        if (bean != null) {
                            view?.showHistory(bean.items)
                        }
                    }

                    override fun shouldInterceptError(apiError: ApiError?): Boolean {
                        // On an error the loading indicator is hidden here, while on success
                        // nothing in this presenter hides it; only the items list, not the whole
                        // bean, reaches showHistory.
                        view?.hideLoading()
                        return false
                    }
                })
    }
}
