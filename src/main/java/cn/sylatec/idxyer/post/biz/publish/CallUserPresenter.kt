package cn.sylatec.idxyer.post.biz.publish

import account.UserManager
import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.FollowItemList
import cn.sylatec.core.model.PageBean
import presenter.BasePresenter
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Lists the users that can be mentioned: with no keyword the users the signed-in user follows,
 * otherwise the followed users whose names match. Both lists are paged; a page shorter than
 * PAGE_SIZE is the last.
 */
class CallUserPresenter : BasePresenter<CallUserView>() {

    lateinit var dataManager: UserRepository

    val users: MutableList<FollowItem> = ArrayList()
    private var keyword: String? = null
    private var page = 1
    private var more = false
    private var request: Subscription? = null

    companion object {
        const val PAGE_SIZE = 20
    }

    /** Back to the followed users, from their first page. */
    fun reset() {
        keyword = null
        load(1)
    }

    fun search(keyword: String) {
        this.keyword = keyword
        load(1)
    }

    fun loadMore() {
        if (more) load(page + 1)
    }

    fun hasMore() = more

    fun select(position: Int) {
        users.getOrNull(position)?.let { view?.onUserSelected(it) }
    }

    private fun load(page: Int) {
        // A new query replaces a request still running, so an older answer never lands last.
        request?.unsubscribe()
        val query = keyword
        val source = if (query == null) {
            dataManager.getFollowingList(UserManager.getInstance().userId, page, PAGE_SIZE)
        } else {
            val pageBean = PageBean(page)
            pageBean.size = PAGE_SIZE
            dataManager.searchUsers(query, pageBean)
        }
        request = source.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<FollowItemList?>(this) {
                    override fun onNext(list: FollowItemList?) {
                        val items = list?.items ?: emptyList<FollowItem>()
                        if (page == 1) users.clear()
                        users.addAll(items)
                        this@CallUserPresenter.page = page
                        more = items.size >= PAGE_SIZE
                        view?.updateLoadState()
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        more = false
                        view?.updateLoadState()
                        return false
                    }
                })
    }
}
