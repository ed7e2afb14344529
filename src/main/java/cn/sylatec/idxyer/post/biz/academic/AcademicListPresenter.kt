package cn.sylatec.idxyer.post.biz.academic

import account.UserManager
import analytics.PageEvent
import android.content.Context
import errorcallback.DataCallback
import cn.sylatec.core.model.ResultItem
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.post.data.model.AcademicExpose
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.post.data.model.ListShowData
import cn.sylatec.idxyer.user.data.model.FollowedContentUpdateBean
import app.data.DataRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import app.data.repository.UserManager as UserDataRepository
import app.util2.AppLogger
import app.util2.DensityUtils

/**
 * Paged feed presenter; page holds the sortValue of the last loaded item, not a page count.
 */
abstract class AcademicListPresenter<T : AcademicView> : AcademicBasePresenter<T>() {

    var page: Int = 0
    var loadingMore: Boolean = false
        private set
    /**
     * Every item loaded since the last refresh, in display order.
     */
    val items: ArrayList<AcademicItemBean> = arrayListOf()

    //当前页的请求数据
    abstract fun requestItems(
            page: Int, showProgress: Boolean?, loadMore: Boolean): rx.Observable<List<AcademicItemBean>>

    //加载请求数据之后的数据处理
    open fun onItemsLoaded(showProgress: Boolean?, loadMore: Boolean) {
    }

    /**
     * 加载文章列表
     */
    open fun loadItems(showProgress: Boolean?, loadMore: Boolean) {
        // Kept in a field so the async callbacks see the mode this request started with.
        loadingMore = loadMore
        if (!loadingMore) {
            page = 0
        }

        // A refresh always requests with page 0; loading more reuses the cursor from the last
        // result.
        requestItems(page, showProgress, loadMore)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<AcademicItemBean>>(this) {
                    override fun onNext(itemsResult: List<AcademicItemBean>?) {
                        if (itemsResult != null) {
                            if (!loadingMore) {
                                // Cleared only once data arrives, so a failed refresh keeps the
                                // old list.
                                items.clear()
                            }
                            // An empty result leaves the cursor unchanged, so the next load more
                            // asks for the same page again.
                            if (!itemsResult.isEmpty()) {
                                page = itemsResult.last().sortValue
                            }
                            items.addAll(itemsResult)
                            // Runs after items is updated but before the view is told, so
                            // subclasses see the full list.
                            onItemsLoaded(showProgress, loadingMore)
                            if (loadingMore) {
                                view?.appendItems(itemsResult)
                            } else {
                                view?.showItems(itemsResult)
                            }
                        }
                    }

                    // Load more failures show an inline retry; refresh failures show the message.
                    // Always handled.
                    override fun shouldInterceptError(e: ApiError?): Boolean {
                        if (loadingMore) {
                            view?.showLoadError()
                        } else {
                            view?.showError(e?.msg)
                        }
                        return true
                    }

                })
    }

    /**
     * 开始投票
     */
    fun voteOption(pk: Long, vote: Vote, optionIndex: Int, position: Int) {
        // Throws if optionIndex is outside vote.items.
        val optionId = vote.items[optionIndex].itemId
        DataRepository.getInstance().voteUp(pk, vote.voteId, optionId.toLong())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<ResultItem<Vote>>(this) {
                    override fun onNext(result: ResultItem<Vote>?) {
                        super.onNext(result)
                        if (result != null) {
                            // Server totals replace the local ones; a null result keeps the old
                            // counts but still marks the vote done.
                            vote.voteTotalNum = result.item.voteTotalNum
                            vote.items = result.item.items
                        }
                        vote.showJoinDiscuss = true
                        view?.onVoted(position)
                    }

                    // Returning false leaves error display to the default handling.
                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return false
                    }
                })
    }

    /**
     * 投票取消
     */
    fun cancelVote(pk: Long, vote: Vote, position: Int) {
        // Throws NoSuchElementException if no option has isVote set, so call this only on a voted
        // item.
        val optionId = vote.items.first { it.isVote == true }.itemId
        DataRepository.getInstance().voteDown(pk, vote.voteId, optionId.toLong())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<ResultItem<Vote>>(this) {
                    override fun onNext(result: ResultItem<Vote>?) {
                        super.onNext(result)
                        if (result != null) {
                            vote.voteTotalNum = result.item.voteTotalNum
                            vote.items = result.item.items
                        }
                        // Hidden even when the result is null, mirroring voteOption.
                        vote.showJoinDiscuss = false
                        view?.onVoteCancelled(position)
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return false
                    }
                })
    }


    /**
     * 收藏文章
     */
    fun favorPost(postId: String, isFavor: Boolean, position: Int, action: Boolean) {
        // Without a login the request is skipped and event 10026 is raised on the view instead.
        val userManager = UserManager.getInstance()
        if (userManager.isLogin != true) {
            view?.onItemSelected(10026)
            return
        } else {
            DataRepository.getInstance()
                    .setPostState(postId, isFavor)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : ErrorSubscriber<Status<Void>>(this) {
                        override fun onNext(status: Status<Void>?) {
                            view?.onFavorPostResult(isFavor, position, status, action)
                        }

                        override fun shouldInterceptError(pRestError: ApiError): Boolean {
                            view?.showMessage(pRestError.msg)
                            return false
                        }
                    })
        }
    }


    /**
     * 收藏文章
     */
    fun favorPostUpdate(academicItemBeanUpdate: AcademicItemBeanUpdate, isFavor: Boolean, action: Boolean) {
        val userManager = UserManager.getInstance()
        if (userManager.isLogin != true) {
            // Not null-safe, unlike favorPost, so the view must be attached here.
            view.onItemSelected(10026)
            return
        } else {
            DataRepository.getInstance()
                    .setPostState(academicItemBeanUpdate.entityId.toString(), isFavor)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : ErrorSubscriber<Status<Void>>(this) {
                        override fun onNext(status: Status<Void>?) {
                            view?.onFavorPostUpdateResult(isFavor, academicItemBeanUpdate, status, action)
                        }

                        override fun shouldInterceptError(pRestError: ApiError): Boolean {
                            view?.showMessage(pRestError.msg)
                            return false
                        }
                    })
        }
    }

    /**
     * 关注动态
     */
    fun loadFollowedUpdate() {
        subscribe3(UserDataRepository.getInstance().getFollowedContentUpdate(), object : DataCallback<FollowedContentUpdateBean>() {
            override fun onSuccess(data: FollowedContentUpdateBean) {
                view?.showUpdateDot(data.update)
            }

            override fun onError(e: ApiError?): Boolean {
                return true
            }

        })
    }

    /**
     * Last batch reported automatically; an identical batch is not sent again while scrolling.
     */
    private var lastExposes: List<AcademicExpose>? = ArrayList()

    /**
     * 上报曝光
     */
    fun reportExposure(context: Context, listShowData: ListShowData) {
        //item 底部的y 坐标点
        val firstCompleteVisibleItemEnd: Int = listShowData.firstEnd
        var firstVisibleIndex = listShowData.firstPosition

        //item 顶部的y 坐标点
        val lastCompleteVisibleItemTop: Int = listShowData.lastTop
        var lastVisibleIndex = listShowData.lastPosition
        // For example, if the first item's bottom is 30dp on screen, exposure starts at the next
        // item, but never past the last.
        if (firstCompleteVisibleItemEnd < DensityUtils.dipToPx(context, 40f)) {
            firstVisibleIndex++
            firstVisibleIndex = Math.min(firstVisibleIndex, lastVisibleIndex)
        }
        if (lastCompleteVisibleItemTop < DensityUtils.dipToPx(context, 40f)) {
            lastVisibleIndex--
            lastVisibleIndex = Math.max(lastVisibleIndex, firstVisibleIndex)
        }

        val exposes: MutableList<AcademicExpose> = arrayListOf()
        // The two indices can meet after trimming, and then only that one item is collected.
        if (firstVisibleIndex >= lastVisibleIndex) {
            collectExpose(firstVisibleIndex, exposes)
        } else {
            (firstVisibleIndex..lastVisibleIndex)
                    .forEach { collectExpose(it, exposes) }
        }
        AppLogger.debug("DataHandler",
                "  first visible :" + firstVisibleIndex + " last visible :" + lastVisibleIndex
                        + "  first complete visible :   first end:" + firstCompleteVisibleItemEnd
                        + "  last top:" + lastCompleteVisibleItemTop)

        // A click is always reported, even when the batch matches the last one, and it does not
        // update lastExposes.
        if (listShowData.isClickContent && !exposes.isEmpty()) {
            sendExposeEvent(exposes, listShowData.isClickContent, listShowData.position)
        } else if (!exposes.isEmpty() && lastExposes != exposes) {
            lastExposes = exposes
            sendExposeEvent(exposes, false, -1)
        }

    }

    private fun collectExpose(position: Int, exposes: MutableList<AcademicExpose>) {
        val item: AcademicItemBean? = getItemAt(position)
        // Positions without an item give null and are dropped.
        val expose = buildExpose(position, item)
        expose?.let {
            exposes.add(expose)
        }

    }

    /**
     * 获取对应item 的 数据整合
     */
    private fun buildExpose(position: Int, item: AcademicItemBean?): AcademicExpose? {
        return item?.let {
            AcademicExpose().apply {
                id = item.entityId
                entityType = item.entityType
                pos = position
                rdna = item.recommAlgoModelNo
                source = item.sourceType
                url = item.url
            }
        }
    }

    /**
     * 根据当前索引获取对应的Item
     */
    abstract fun getItemAt(position: Int): AcademicItemBean?

    /**
     * 发送曝光数据
     */
    private fun sendExposeEvent(exposes: List<AcademicExpose>, isManulExposure: Boolean, position: Int) {
        // A click event carries the clicked item's fields plus the visible batch as context; a
        // scroll event sends only the batch.
        val params = HashMap<String, Any?>()
        val eventCode = if (isManulExposure) "app_e_rs_click_feed" else "app_e_rs_expose_feed"
        if (isManulExposure) {  //手动点击上报
            // If no item is at the clicked position, nothing is reported.
            val bean = getItemAt(position)
            bean?.let {
                params["rdna"] = it.recommAlgoModelNo
                params["context"] = exposes
                PageEvent.newBuilder()
                        .event(eventCode)
                        .page("app_p_home_feed")
                        .source(it.sourceType)
                        .id(it.entityId)
                        .entityType(it.entityType.toString())
                        .extras(params)
                        .track()
            }

        } else {
            params["ext"] = exposes
            PageEvent.newBuilder()
                    .event(eventCode)
                    .page("app_p_home_feed")
                    .extras(params)
                    .track()
        }
    }
}
