/*
 * Fetches notices from UserRepository on the io scheduler: all of them when action is true and
 * only new ones otherwise. Both streams go to a NoticeSubscriber that forwards non-null lists to
 * an attached view and, on error, stops the view's refresh.
 */
package cn.sylatec.idxyer.user.biz.message.notification

import cn.sylatec.idxyer.user.data.model.NoticeItem
import app.error.ApiError
import presenter.BasePresenter
import app.data.repository.UserRepository
import scheduler.Schedulers2
import app.subscriber.ErrorSubscriber

class NotificationPresenter(tmpUserDataManager: UserRepository) : BasePresenter<NotificationView>() {
    private val userDataManager: UserRepository = tmpUserDataManager

    fun loadNotices(action: Boolean) {
        if (action) {
            userDataManager.getNotificationListAll()
                    .subscribeOn(Schedulers2.io())
                    .subscribe(NoticeSubscriber())
        } else {
            userDataManager.getNotificationListNew()
                    .subscribeOn(Schedulers2.io())
                    .subscribe(NoticeSubscriber())
        }
    }

    inner class NoticeSubscriber : ErrorSubscriber<List<NoticeItem>>(this@NotificationPresenter) {
        override fun onNext(noticeBeans: List<NoticeItem>?) {
            if (isViewAttached() && noticeBeans != null) {
                view?.showNotices(noticeBeans)
            }
        }

        /**
         * Returns true after the view is told to stop refreshing; nothing about the error itself
         * is shown.
         */
        override fun shouldInterceptError(apiError: ApiError?): Boolean {
            if (isViewAttached()) {
                view?.detachView()
            }
            return true
        }
    }
}
