package cn.sylatec.idxyer.user.biz.message.center

import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.idxyer.model.MessageCenterUnRead
import presenter.BasePresenter
import scheduler.Schedulers2

/**
 * Loads the unread counts shown on the message centre's two tabs.
 */
class UnreadCountPresenter(private val userDataManager: UserRepository) : BasePresenter<MessageCenterView>() {

    fun loadUnreadCount() {
        userDataManager.getMessageCenterUnRead()
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<MessageCenterUnRead>(this) {
                    override fun onNext(unread: MessageCenterUnRead?) {
                        unread?.let { view?.showUnreadCount(it) }
                    }

                    // The badges keep their old counts when the request fails.
                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return true
                    }
                })
    }
}
