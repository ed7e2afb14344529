package cn.sylatec.idxyer.user.biz.message.center

import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.PageBean2
import cn.sylatec.idxyer.model.NotificationItem
import cn.sylatec.idxyer.user.data.model.NotificationCategoryUnreadBean
import rx.Observable
import presenter.BasePresenter
import scheduler.Schedulers2

class NotificationListPresenter(
        private val userDataManager: UserRepository
) : BasePresenter<NotificationView>() {

    private val PAGE_SIZE = 20
    private val FIRST_PAGE = 1
    private val SECOND_PAGE = 2
    /**
     * Replaced wholesale by the server's page bean after each fetch, so totalCount and pageNo here
     * always reflect the last response, not local bookkeeping.
     */
    private var pageBean: PageBean2 = PageBean2(PAGE_SIZE)

    private fun fetchNotifications(pageNo: Int, pageBean: PageBean2): Observable<MutableList<NotificationItem>?> {
        // The pageNo argument is ignored and the page type is always 1; paging is driven only by
        // pageBean.pageNo, which callers set before calling.
        return userDataManager.getNotificationPageList(1, pageBean)
                .map { page ->
                    if (page != null) {
                        // A null page leaves the previous pageBean in place, so hasMore keeps
                        // using the last known totals.
                        this.pageBean = page.pageBean
                        page.items
                    } else {
                        null
                    }
                }
    }

    fun refresh() {
        // Reset before fetching so a refresh after several load-mores starts again from page 1.
        pageBean.pageNo = 1
        fetchNotifications(FIRST_PAGE, pageBean)
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<Any>(this) {
                    override fun onNext(t: Any?) {
                        handleRefresh(t as List<NotificationItem>?)
                    }

                    fun handleRefresh(list: List<NotificationItem>?) {
                        // The base subscriber sees the list before the view, so its own
                        // bookkeeping runs even when the view shows empty.
                        super.onNext(list)
                        // Null and an empty list both count as no data and show the empty state.
                        if (list != null && list.size > 0) {
                            view?.showNotifications(list, true)
                        } else {
                            view?.showEmpty()
                        }
                    }


                    override fun shouldInterceptError(error: ApiError): Boolean {
                        view?.showRefreshError()
                        return true
                    }
                })
    }

    fun loadMore() {
        // Incremented before the request and never rolled back, so a failed load-more skips that
        // page on the next attempt.
        pageBean.pageNo = pageBean.pageNo + 1
        fetchNotifications(SECOND_PAGE, pageBean)
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<Any>(this) {
                    override fun onNext(t: Any?) {
                        handleLoadMore(t as List<NotificationItem>?)
                    }

                    fun handleLoadMore(list: List<NotificationItem>?) {
                        super.onNext(list)
                        // An empty or null page adds nothing and shows no empty state, leaving the
                        // existing list as it is.
                        if (list != null && !list.isEmpty()) {
                            view?.showNotifications(list)
                        }
                    }


                    override fun shouldInterceptError(error: ApiError): Boolean {
                        // A load-more failure reuses the refresh error display.
                        view?.showRefreshError()
                        return true
                    }
                })
    }

    fun loadUnreadCount() {
        userDataManager.getNotificationCategoryUnread()
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<Any>(this) {
                    override fun onNext(t: Any?) {
                        handleUnreadCount(t as NotificationCategoryUnreadBean?)
                    }

                    fun handleUnreadCount(bean: NotificationCategoryUnreadBean?) {
                        if (bean != null) {
                            view?.showUnreadCount(bean)
                        }
                    }

                    // Errors are swallowed silently; the unread badge simply keeps its old value.
                    override fun shouldInterceptError(error: ApiError): Boolean {
                        return true
                    }
                })
    }

    fun markItemRead(position: Int, id: String, type: Int) {
        userDataManager.transmitNotificationClick(id)
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<Any>(this) {
                    override fun onNext(t: Any?) {
                        handleMarkRead(t as BaseState?)
                    }

                    fun handleMarkRead(state: BaseState?) {
                        // A null state produces no view call at all, neither success nor error.
                        if (state != null) {
                            if (state.success) {
                                view?.showItemRead(position, type)
                            } else {
                                view?.showMarkReadError()
                            }
                        }
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean {
                        view?.showMarkReadError()
                        return true
                    }
                })
    }

    fun markAllRead() {
        userDataManager.transmitAllNotificationClick()
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<Any>(this) {
                    override fun onNext(t: Any?) {
                        handleMarkAllRead(t as BaseState?)
                    }

                    fun handleMarkAllRead(state: BaseState?) {
                        if (state != null) {
                            if (state.success) {
                                view?.showAllRead()
                            } else {
                                view?.showMarkAllReadError()
                            }
                        }
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean {
                        view?.showMarkAllReadError()
                        // Returning false lets the base subscriber also handle the error after the
                        // view has shown its own message.
                        return false
                    }
                })
    }

    fun deleteItem(position: Int, id: Long) {
        userDataManager.deleteNotification(id.toString())
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<Any>(this) {
                    override fun onNext(t: Any?) {
                        handleDelete(t as BaseState?)
                    }

                    fun handleDelete(state: BaseState?) {
                        if (state != null) {
                            if (state.success) {
                                view?.showItemDeleted(position)
                            } else {
                                view?.showDeleteError()
                            }
                        }
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean {
                        view?.showDeleteError()
                        // As with mark-all-read, the error is shown here and still passed on to
                        // the base handling.
                        return false
                    }
                })
    }

    fun hasMore(): Boolean {
        // Example: totalCount 45 with pageSize 20 gives 3 pages, so after page 2 there is more and
        // after page 3 there is not.
        return pageBean.pageNo < getTotalPages()
    }

    private fun getTotalPages(): Int {
        // Rounds up so a partial last page counts; a pageSize of 0 would throw here.
        return if (pageBean.totalCount % pageBean.pageSize == 0) {
            pageBean.totalCount / pageBean.pageSize
        } else {
            pageBean.totalCount / pageBean.pageSize + 1
        }
    }

}
