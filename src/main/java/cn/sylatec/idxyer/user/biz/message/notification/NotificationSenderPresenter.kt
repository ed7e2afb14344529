/*
 * Loads pages of notification senders from UserRepository into mSenderList, the list the adapter
 * reads, and follows or unfollows single senders. refreshSenders resets to page 1 and replaces the
 * list, while loadNextPage advances the page and appends to it. Both deliver results on the
 * Android main thread and report through showSenders or showEmpty. setUserId must be called before
 * loading, or requests use 0. hasMore compares the current page with a page count derived from the
 * totalCount of the last received pageBean.
 */
package cn.sylatec.idxyer.user.biz.message.notification

import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.PageBean2
import cn.sylatec.idxyer.model.NotificationSenderItem
import cn.sylatec.idxyer.model.NotificationSendersBean
import app.error.ApiError
import presenter.BasePresenter
import app.data.repository.UserRepository
import app.subscriber.ErrorSubscriber

class NotificationSenderPresenter(private val userDataManager: UserRepository) : BasePresenter<NotificationSenderView>() {

  private val pageSize = 20
  /**
   * Starts with a page size of 20 and is replaced by the pageBean of each non-empty response.
   */
  private var pageBean = PageBean2(pageSize)
  private var userId: Long = 0L

  val mSenderList = arrayListOf<NotificationSenderItem>()

  fun setUserId(userId: Long) {
    this.userId = userId
  }

  fun refreshSenders() {
    pageBean.pageNo = 1
    userDataManager.getMessageSenderList(userId, pageBean.pageNo, pageBean.pageSize)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(object : ErrorSubscriber<NotificationSendersBean?>(this) {
          override fun onNext(t: NotificationSendersBean?) {
            super.onNext(t)
            // The list is cleared before the emptiness check, so a null or empty response leaves
            // no stale rows behind the empty state.
            mSenderList.clear()
            if (t == null || t.items.isEmpty()) {
              getView()?.showEmpty()
              return
            }
            // Taking the server's pageBean gives later hasMore and loadNextPage calls its pageNo
            // and totalCount.
            pageBean = t.pageBean
            mSenderList.addAll(t.items)
            getView()?.showSenders()
          }

          override fun shouldInterceptError(pRestError: ApiError?): Boolean {
            getView()?.showEmpty()
            return false
          }
        })
  }

  fun loadNextPage() {
    // pageNo is advanced before the request. A null or empty page leaves the list and the view
    // untouched.
    pageBean.pageNo++
    userDataManager.getMessageSenderList(userId, pageBean.pageNo, pageBean.pageSize)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(object : ErrorSubscriber<NotificationSendersBean?>(this) {
          override fun onNext(t: NotificationSendersBean?) {
            super.onNext(t)
            if (t == null || t.items.isEmpty()) {
              return
            }
            pageBean = t.pageBean
            mSenderList.addAll(t.items)
            getView()?.showSenders()
          }

          override fun shouldInterceptError(pRestError: ApiError?): Boolean {
            return false
          }
        })
  }

  /**
   * The item's current following flag decides whether to follow or unfollow.
   */
  fun toggleFollow(item: NotificationSenderItem) {
    if (item.following) {
      unfollow(item)
    } else {
      follow(item)
    }
  }

  private fun follow(item: NotificationSenderItem) {
    userDataManager.followUser(0, item.username)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(object : ErrorSubscriber<BaseState?>(this) {
          override fun onNext(t: BaseState?) {
            super.onNext(t)
            // If the view has detached, the response is dropped and item.following stays
            // unchanged.
            if (!isViewAttached) {
              return
            }
            // Any non-null BaseState counts as success. Flipping the flag makes the next toggle
            // send the opposite request.
            if (t != null) {
              item.following = true
              getView().onFollowSuccess()
            } else {
              getView().onFollowFailed()
            }
          }

          override fun shouldInterceptError(pRestError: ApiError): Boolean {
            return false
          }
        })
  }

  private fun unfollow(item: NotificationSenderItem) {
    userDataManager.unfollowUserByName(0, item.username)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(object : ErrorSubscriber<BaseState?>(this) {
          override fun onNext(t: BaseState?) {
            super.onNext(t)
            if (!isViewAttached) {
              return
            }
            if (t != null) {
              item.following = false
              getView().onUnfollowSuccess()
            } else {
              getView().onUnfollowFailed()
            }
          }

          override fun shouldInterceptError(pRestError: ApiError): Boolean {
            return false
          }
        })
  }

  fun hasMore(): Boolean {
    // For example, pageNo 2 of 3 pages gives true, and pageNo 3 gives false.
    return pageBean.pageNo < getPageCount()
  }

  private fun getPageCount(): Int {
    // Ceiling division. A totalCount of 45 with size 20 gives 45 % 20 = 5, so 2 + 1 = 3 pages; 40
    // gives exactly 2; 0 gives 0, so hasMore is false.
    return if (pageBean.totalCount % pageBean.pageSize == 0) {
      pageBean.totalCount / pageBean.pageSize
    } else {
      pageBean.totalCount / pageBean.pageSize + 1
    }
  }
}
