/*
 * Loads notifications for a tab page by page from UserRepository and marks single notifications
 * read or deletes them, sending each result to NotificationListView on the main thread. One
 * pageBean, built as PageBean2(20), is shared: loadFirstPage sets pageNo to 1,
 * loadMoreNotifications raises it by one, and each response replaces it with the server's paging
 * data. hasMore and getTotalPages read that stored object, so they reflect the last response.
 */
package cn.sylatec.idxyer.user.biz.message.notificationlist

import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.PageBean2
import cn.sylatec.idxyer.model.NotificationItem
import app.error.ApiError
import presenter.BasePresenter
import app.data.repository.UserRepository
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import app.subscriber.ErrorSubscriber

class NotificationListPresenter(
    userDataManager: UserRepository
) : BasePresenter<NotificationListView>() {

    private val mDataManager = userDataManager

    private var pageBean: PageBean2 = PageBean2(20)

    private fun fetchNotifications(tabType: Int, pageBean: PageBean2): Observable<List<NotificationItem>?> {
        // this.pageBean is needed because the parameter shadows the field. Paging data is stored
        // even for an empty page, but only a non-empty list is emitted, and otherwise the result
        // is null.
        return mDataManager.getNotificationPageList(tabType, pageBean).map {
            if (it != null) {
                this.pageBean = it.pageBean
                val list = it.items
                if (list.isNotEmpty()) {
                    return@map it.items
                }
            }
            null
        }
    }

    fun loadFirstPage(tabType: Int) {
        pageBean.pageNo = 1
        fetchNotifications(tabType, pageBean).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<NotificationItem>?>(this) {
            override fun shouldInterceptError(error: ApiError?): Boolean {
                view?.hideRefreshing()
                return true
            }

            override fun onNext(data: List<NotificationItem>?) {
                super.onNext(data)
                // A null or empty first page shows the empty view instead of the list.
                if (data == null || data.isEmpty()) {
                    view?.showNextDialog()
                } else {
                    view?.getNotificationPageListSuccess(data, true)
                }
            }

        })
    }

    fun loadMoreNotifications(tabType: Int) {
        // pageNo is raised before the request so fetchNotifications asks for the next page.
        pageBean.pageNo = pageBean.pageNo + 1
        fetchNotifications(tabType, pageBean).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<NotificationItem>?>(this) {
            override fun shouldInterceptError(error: ApiError?): Boolean {
                view?.hideRefreshing()
                return true
            }

            override fun onNext(data: List<NotificationItem>?) {
                super.onNext(data)
                if (data != null && data.isNotEmpty()) {
                    // refresh keeps its default false, so the activity appends this page.
                    view?.getNotificationPageListSuccess(data)
                }
            }

        })
    }

    fun markRead(position: Int, id: String, unread: Int) {
        mDataManager.transmitNotificationClick(id).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<BaseState>(this) {
            override fun shouldInterceptError(error: ApiError?): Boolean {
                view?.showMarkReadError()
                return true
            }

            override fun onNext(data: BaseState?) {
                // Only a non-null state with success set refreshes the row; a null state does
                // nothing.
                if (data != null) {
                    if (data.success) {
                        view?.refreshItem(position, unread)
                    } else {
                        view?.showMarkReadError()
                    }
                }
            }

        })
    }

    fun deleteNotification(position: Int, id: Long) {
        // The Long id is sent as a string; on success the row at position is removed.
        mDataManager.deleteNotification(id.toString()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<BaseState?>(this) {
            override fun shouldInterceptError(error: ApiError?): Boolean {
                view?.showDeleteError()
                return false
            }

            override fun onNext(data: BaseState?) {
                if (data != null) {
                    if (data.success) {
                        view?.removeItem(position)
                    } else {
                        view?.showDeleteError()
                    }
                }
            }

        })
    }

    fun hasMore(): Boolean {
        // Example: pageNo 2 of 3 pages gives true, and pageNo 3 gives false.
        return pageBean.pageNo < getTotalPages()
    }

    private fun getTotalPages(): Int {
        // Ceiling division: totalCount 45 with pageSize 20 gives 2 + 1 = 3 pages, and 40 gives
        // exactly 2. pageSize must be non-zero, since Int % and / throw on zero.
        return if (pageBean.totalCount % pageBean.pageSize == 0) {
            pageBean.totalCount / pageBean.pageSize
        } else pageBean.totalCount / pageBean.pageSize + 1
    }
}
