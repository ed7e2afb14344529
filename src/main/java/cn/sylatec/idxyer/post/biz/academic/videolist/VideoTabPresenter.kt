/*
 * Loads the academic video tab: paged videos filtered by selectedId, recommendations and
 * subcategories, plus dislike, vote and task-completion requests. Each request observes on the
 * Android main thread and reports through getView2(), which may be null, and then the result is
 * dropped. Video pages build up in videos, and pageBean tracks the page to ask for next. A refresh
 * replaces both, and a load-more advances the page and rolls it back on failure. mDataManager must
 * be assigned before any request is made.
 */
package cn.sylatec.idxyer.post.biz.academic.videolist

import app.data.PostRepository
import app.data.repository.UserManager
import app.error.ApiError
import message.MessageUtils
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.core.model.PageBean2
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.TaskResultBean
import cn.sylatec.idxyer.post.data.model.AcademicVideoBean
import cn.sylatec.idxyer.post.data.model.RecommendVideoData
import cn.sylatec.idxyer.post.data.model.UnlikeReasonItem
import cn.sylatec.idxyer.post.data.model.VideoSubCategory
import presenter.BasePresenter

class VideoTabPresenter : BasePresenter<AcademicVideoListView>() {

    /**
     * Accessing it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mDataManager: PostRepository
    /**
     * Holds every video loaded since the last refresh that returned data, in page order.
     */
    val videos = arrayListOf<AcademicVideoBean>()
    private var pageBean = PageBean2(20)
    /**
     * Sent as the filter to fetchVideoData and handed to showCategories; changing it does not
     * reload anything by itself.
     */
    private var selectedId = 1101

    fun getSelectedId(): Int {
        return selectedId
    }

    fun setSelectedId(selectedId: Int) {
        this.selectedId = selectedId
    }

    /**
     * The three requests run independently, so their results can reach the view in any order.
     */
    fun refreshAll(refresh: Boolean, useNetwork: Boolean) {
        loadVideos(refresh, useNetwork)
        loadRecommends()
        loadCategories()
    }

    fun loadVideos(refresh: Boolean, useNetwork: Boolean) {
        // A refresh starts a new PageBean2 with page size 10. A load-more bumps pageNo before the
        // request, so from page 3 it asks for page 4.
        if (refresh) {
            pageBean = PageBean2(10)
        } else {
            pageBean.pageNo += 1
        }

        mDataManager.fetchVideoData(pageBean.pageNo, pageBean.pageSize, useNetwork, selectedId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<AcademicVideoBean>>(this) {

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        if (refresh) {
                            getView2()?.showRefreshError()
                        } else {
                            // Rolls the page back, so after a failed load from page 3 to 4 the
                            // next load-more asks for page 4 again.
                            pageBean.pageNo -= 1
                            getView2()?.showLoadMoreError()
                        }
                        return true
                    }

                    override fun onNext(t: List<AcademicVideoBean>?) {
                        handleVideos(t)
                    }

                    private fun handleVideos(data: List<AcademicVideoBean>?) {
                        data?.apply {
                            // Clearing happens only once data arrives, so a failed refresh keeps
                            // the old list; null data changes nothing.
                            if (refresh) {
                                videos.clear()
                            }
                            videos.addAll(data)

                            // The view receives only this page, not the whole list built up so
                            // far.
                            if (refresh) {
                                getView2()?.showVideos(data)
                            } else {
                                getView2()?.appendVideos(data)
                            }
                        }
                    }
                })
    }

    private fun loadRecommends() {
        mDataManager.fetchRecommendVideoList()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<RecommendVideoData>>(this) {
                    // Recommendation errors return true without notifying the view.
                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return true
                    }

                    override fun onNext(t: List<RecommendVideoData>?) {
                        handleRecommends(t)
                    }

                    fun handleRecommends(response: List<RecommendVideoData>?) {
                        response?.apply {
                            getView2()?.showRecommends(this)
                        }
                    }
                })
    }

    private fun loadCategories() {
        mDataManager.fetchVideoSubCategories()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<VideoSubCategory>>(this) {
                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        getView2()?.apply {
                            showCategoriesError()
                        }
                        return true
                    }

                    override fun onNext(response: List<VideoSubCategory>) {
                        handleCategories(response)
                    }

                    private fun handleCategories(response: List<VideoSubCategory>) {
                        getView2()?.let {
                            it.showCategories(response, selectedId)
                        }
                    }
                })
    }

    fun dislikeVideo(data: AcademicVideoBean, reason: UnlikeReasonItem) {
        mDataManager.unlikeVideo(data.videoId, reason.id)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Status<Void>>(this) {
                    // Returns false for every error, so this subscriber does nothing of its own on
                    // failure.
                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }

                    override fun onNext(t: Status<Void>?) {
                        t?.apply {
                            handleStatus(this)
                        }
                    }

                    private fun handleStatus(response: Status<Void>) {

                    }
                })
    }

    fun vote(position: Int, postId: String, isVote: Boolean) {
        mDataManager.voteBbsPost(postId, isVote)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Status<Void>>(this) {

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        // Only the locked_vote error content is handled here, with a message shown
                        // on the application context so no view is needed; other errors return
                        // false.
                        if (error?.content == "locked_vote") {
                            MessageUtils.showMessage(CoreApplicationLike.getInstance().application, R.string.message_locked_vote)
                            return true
                        }
                        return false
                    }

                    override fun onNext(t: Status<Void>?) {
                        t?.apply {
                            handleStatus(this)
                        }
                    }

                    private fun handleStatus(response: Status<Void>) {
                        // position and isVote are passed back unchanged together with the
                        // response.
                        getView2()?.apply { onVoteResult(position, isVote, response) }
                    }
                })
    }

    fun completeTask(type: String) {
        // Unlike the other requests, the subscriber here is created without passing the presenter.
        UserManager.getInstance().getTaskResult(type)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<TaskResultBean>() {
                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return true
                    }

                    override fun onNext(voidStatus: TaskResultBean) {
                        handleTaskResult(voidStatus)
                    }

                    private fun handleTaskResult(voidStatus: TaskResultBean) {
                        getView2()?.let {
                            // type is passed back unchanged together with tipMsg.
                            it.showTaskTip(type, voidStatus.tipMsg)
                        }
                    }
                })
    }

}
