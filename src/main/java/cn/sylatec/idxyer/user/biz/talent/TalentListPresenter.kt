/*
 * Loads pages of talents from UserRepository, either the overall ranking (type 17) or one
 * department's list (type 18). It keeps a running list of the loaded items and pushes each page
 * and end-of-list state to the view. loadTalents must run first because it sets the type and
 * creates the lateinit mPage that loadNextPage increments. loadMode tells onNext whether to clear
 * the stored items (1, a fresh load) or append to them (2, a next page). toggleFollow calls the
 * follow or unfollow endpoint, updates the stored item and the view on success, and sends
 * analytics events.
 */
package cn.sylatec.idxyer.user.biz.talent

import analytics.PageEvent
import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.PageBean2
import cn.sylatec.idxyer.user.data.model.TalentList
import presenter.BasePresenter
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

class TalentListPresenter(private val dataManager: UserRepository) : BasePresenter<TalentListView>() {

    companion object {
        /**
         * An analytics event name and the parameter keys used for the follow events.
         */
        private const val SUBSCRIBE_SCENES = "app_e_dxpro_follow"
        private const val SECTION_NAME = "sectionname"
        private const val USER_ID = "userid"
    }

    /* 当前section类型,17：部落大神总榜   18：部落大神分版块 */
    private var sectionType = 0
    /* 如果是获取部落大神分版块,必须传递sectionId */
    private var sectionId = 0
    /* 当前页数据 */
    private lateinit var mPage: PageBean2
    /* 每次请求加载条数 */
    private val pageSize = 20
    /* 获取数据的类型 */
    private var loadMode = 0
    /* 大神列表 */
    private var items = ArrayList<TalentList.TalentItem>()
    /* 标题 */
    private var sectionTitle = ""

    /**
     * 加载部落大神总榜 id 传 -1
     */
    fun loadTalents(id: Int, departTitle: String) {
        // An id of -1 selects the overall ranking (17), and any other id selects the department
        // list (18).
        sectionType = if (id == -1) {
            17
        } else {
            18
        }
        loadMode = 1
        sectionId = id
        sectionTitle = departTitle
        /* 初始化页面 */
        mPage = PageBean2(pageSize)
        if (sectionType == 18) {
            loadSectionPage()
        } else if (sectionType == 17) {
            loadPage()
        }
    }

    /*
     * 加载大神分板块数据
     */
    private fun loadSectionPage() {
        // map runs before observeOn, so it is not on the main thread. It returns null for a
        // missing or empty item list and leaves mPage unchanged in that case.
        dataManager.getTalentByDepart(sectionId, mPage.getPageNo(), mPage.getPageSize())
                .map(object : Func1<TalentList, List<TalentList.TalentItem>> {
                    override fun call(t: TalentList): List<TalentList.TalentItem>? {
                        if (t.items != null && !t.items.isEmpty()) {
                            // The server's pageBean replaces mPage, so the page checks below and
                            // loadNextPage use the server's page number and page count.
                            mPage = t.pageBean
                            return t.items
                        }
                        return null
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<TalentList.TalentItem>?>(this) {
                    override fun onNext(list: List<TalentList.TalentItem>?) {
                        // Items are cleared even when the result is null, so a fresh load that
                        // returns nothing leaves the stored list empty.
                        if (loadMode == 1) {
                            items.clear()
                        }
                        list?.apply {
                            /* 保存数据 */
                            items.addAll(list)
                            /* 显示数据 */
                            view2?.appendItems(list)
                            /* 首页数据较少或已到最后一页 */
                            if (mPage.getPageNo() == 1 && items.size <= 6) {
                                view2?.showShortList()
                            } else if (mPage.getPageNo() == mPage.getPageCount()) {
                                view2?.showNoMoreData()
                            }
                            return
                        }
                        // A null result means no items. On page 1 this shows the empty state, and
                        // on later pages it shows nothing.
                        if (mPage.getPageNo() == 1) {
                            view2?.showEmpty()
                        }
                    }

                    // The load error is shown to the view before false is returned to
                    // ErrorSubscriber.
                    override fun shouldInterceptError(error: ApiError): Boolean {
                        view2?.showLoadError()
                        return false
                    }

                })
    }

    /*
     * 加载大神总榜
     */
    private fun loadPage() {
        // Unlike the section path, this one never shows an empty state.
        dataManager.getTalentRanking(mPage.getPageNo(), mPage.getPageSize())
                .map(object : Func1<TalentList, List<TalentList.TalentItem>> {
                    override fun call(t: TalentList): List<TalentList.TalentItem>? {
                        if (t.items != null && !t.items.isEmpty()) {
                            mPage = t.pageBean
                            return t.items
                        }
                        return null
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<TalentList.TalentItem>?>(this) {

                    override fun onNext(list: List<TalentList.TalentItem>?) {
                        if (loadMode == 1) {
                            items.clear()
                        }
                        list?.apply {
                            /* 保存数据 */
                            items.addAll(list)
                            /* 显示数据 */
                            view2?.appendItems(list)
                            /* 首页数据较少或已到最后一页 */
                            if (mPage.getPageNo() == 1 && items.size <= 6) {
                                view2?.showShortList()
                            } else if (mPage.getPageNo() == mPage.getPageCount()) {
                                view2?.showNoMoreData()
                            }
                        }
                    }

                    // Unlike the department path, errors here do not notify the view.
                    override fun shouldInterceptError(error: ApiError): Boolean {
                        return false
                    }

                })
    }

    /*
     * 加载总榜和板块列表 下一页
     */
    fun loadNextPage() {
        // This advances from the last server-reported page number. loadMode 2 keeps the items
        // already stored.
        mPage.setPageNo(mPage.getPageNo() + 1)
        loadMode = 2
        if (sectionType == 18) {
            loadSectionPage()
        } else if (sectionType == 17) {
            loadPage()
        }
    }

    /*
     * 是否关注
     */
    fun toggleFollow(followed: Boolean, userId: Long, subscribeUserName: String, position: Int) {
        var referrerPage = ""
        // followed true means the user is already followed, so this path unfollows.
        if (followed) {
            dataManager.unfollowUser(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ErrorSubscriber<BaseState?>(this) {

                        override fun onNext(obj: BaseState?) {
                            obj?.run {
                                // The stored item at position is updated only when a non-null
                                // BaseState arrives. position must index the same entry in items.
                                items.get(position).followed = false
                                view2?.onUnfollowSuccess(position)
                            }
                        }

                        override fun shouldInterceptError(error: ApiError): Boolean {
                            return false
                        }
                    })
            /* 埋点事件 */
            referrerPage = when (sectionType) {
                18 -> "app_p_dxdaren_list"
                17 -> "app_p_dxpro_ranking"
                else -> ""
            }
            /* 取消关注埋点 */
            PageEvent.newBuilder("app_e_user_follow_cancel", referrerPage)
                    .params(mapOf(
                            SECTION_NAME to sectionTitle,
                            USER_ID to userId))
                    .send()
        } else {
            dataManager.followUser(userId, subscribeUserName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ErrorSubscriber<BaseState?>(this) {

                        override fun onNext(obj: BaseState?) {
                            obj?.run {
                                items.get(position).followed = true
                                view2?.onFollowSuccess(position)
                            }
                        }

                        override fun shouldInterceptError(error: ApiError): Boolean {
                            return false
                        }
                    })
            /* 埋点事件 */
            referrerPage = when (sectionType) {
                18 -> "app_p_dxdaren_list"
                17 -> "app_p_dxpro_ranking"
                else -> ""
            }
            /* 关注埋点 */
            PageEvent.newBuilder("app_e_user_follow", referrerPage)
                    .params(mapOf(
                            SECTION_NAME to sectionTitle,
                            USER_ID to userId))
                    .send()

            /* 埋点 */
            PageEvent.newBuilder()
                    .setEvent(SUBSCRIBE_SCENES)
                    .setPage("app_p_dxpro_list")
                    .setId(userId.toString())
                    .send()
        }
    }

    /**
     * This returns the presenter's own ArrayList, not a copy, so callers see later loads and
     * follow changes.
     */
    fun getTalentItems(): List<TalentList.TalentItem> {
        return items
    }

}
