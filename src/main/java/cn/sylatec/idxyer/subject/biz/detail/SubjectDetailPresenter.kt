/*
 * Loads a subject's detail, first page of posts and related topics together, keeps them in fields,
 * and flattens them into integer row codes that an adapter reads through itemCount and
 * getItemType. Every change to detail, posts, relatedTops or specialUser is followed by
 * buildItemTypes, so the codes match the latest data. pageBean holds paging: loadDetail resets it,
 * loadMorePosts advances it and appends. Most requests are skipped while subectId is still -1.
 */
package cn.sylatec.idxyer.subject.biz.detail

import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.model.TaskResultBean
import cn.sylatec.idxyer.subject.data.model.SpecialUserBean
import cn.sylatec.idxyer.subject.data.model.SubjectDetail
import cn.sylatec.idxyer.subject.data.model.SubjectDetailPostList
import cn.sylatec.idxyer.subject.data.model.SubjectFollowStatus
import cn.sylatec.idxyer.subject.data.model.SubjectLecturerBean
import cn.sylatec.idxyer.subject.data.model.SubjectRelatedTopList
import com.google.gson.JsonObject
import app.error.ApiError
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import presenter.BasePresenter
import subject.di.SubjectRepository
import scheduler.Schedulers2
import app.subscriber.ErrorSubscriber
import app.data.repository.UserManager

class SubjectDetailPresenter(private val subjectDataManager: SubjectRepository) : BasePresenter<SubjectDetailView>() {

    /**
     * Only overwritten with a non-null result, so a reload that returns no detail keeps the old
     * one.
     */
    var detail: SubjectDetail? = null
        private set
    var posts: ArrayList<SubjectDetailPostList> = ArrayList()
        private set
    var relatedTops: ArrayList<SubjectRelatedTopList> = ArrayList()
        private set
    var lecturers: ArrayList<SubjectLecturerBean> = ArrayList()
        private set
    var specialUser: SpecialUserBean? = null
    var message: String? = null
    /**
     * -1 means no subject; loadDetail, loadSpecialUser, toggleFollow and togglePush return early
     * on it.
     */
    var subectId: Int = -1

    /** 专题 id（subectId 的另一名字，页面和列表按它读写） */
    var subjectId: Int
        get() = subectId
        set(value) {
            subectId = value
        }
    private var pageBean: CommonPageBean = CommonPageBean()
    /**
     * One code per adapter row, header rows first; cleared and refilled on each buildItemTypes
     * call.
     */
    private var itemTypes: ArrayList<Int> = ArrayList()
    val itemCount: Int get() = itemTypes.size
    /**
     * Header rows (0 to 2) at the front of itemTypes.
     */
    var headerCount: Int = 0
        private set

    fun loadDetail() {
        if (subectId == -1) return
        // Back to the first page, so the fetched posts replace the current list.
        pageBean.reset()
        // onDataLoaded runs once all three requests have emitted; each request's onErrorReturn
        // mapper answers any error with null.
        subscribe(Observable.zip(
                subjectDataManager.fetchSubjectDetail(subectId).onErrorReturn(DetailErrorToNull),
                subjectDataManager.fetchSubjectDetailPosts(subectId, pageBean.getPageNum(), 10).onErrorReturn(PostListErrorToNull),
                subjectDataManager.fetchSubjectRelatedTopics(subectId).onErrorReturn(RelatedTopsErrorToNull),
                Function3 { c: SubjectDetail, p: DataList<SubjectDetailPostList>, r: List<SubjectRelatedTopList> -> onDataLoaded(c, p, r) }), object : DataCallback<Any>() {
            override fun onSuccess(data: Any) {
                getView()?.detachView()
            }

            override fun onFailure(error: ApiError): Boolean {
                getView()?.hideLoading()
                return false
            }
        })
    }

    /**
     * posts and relatedTops are always cleared and refilled from the arguments. A type-1 detail
     * also starts the column author request, whose callback rebuilds itemTypes again.
     */
    private fun onDataLoaded(c: SubjectDetail?, p: DataList<SubjectDetailPostList>?, r: List<SubjectRelatedTopList>?) {
        if (c != null) {
            detail = c
        }
        posts.clear()
        if (p != null) {
            // Page state is taken from the response before its results are checked.
            pageBean.setPage(p)
            if (p.resultsValid()) {
                posts.addAll(p.result)
            }
        }
        relatedTops.clear()
        if (r != null) {
            relatedTops.addAll(r)
        }
        if (detail?.type == 1) {
            loadSpecialUser()
        }
        buildItemTypes()
    }

    fun isSpecialSubject(): Boolean = detail?.type == 1

    fun loadMorePosts() {
        // Advanced before the request; the returned posts are appended and the rows rebuilt.
        pageBean.nextPage()
        subscribe(subjectDataManager.fetchSubjectDetailPosts(subectId, pageBean.getPageNum(), 10), object : DataCallback<DataList<SubjectDetailPostList>>() {
            override fun onSuccess(data: DataList<SubjectDetailPostList>) {
                posts.addAll(data.result)
                buildItemTypes()
                getView()?.showEmptyView()
            }

            override fun onFailure(error: ApiError): Boolean = false
        })
    }

    /**
     * itemTypes is rebuilt on both success and failure, so the code 1 header appears only once
     * specialUser is set.
     */
    private fun loadSpecialUser() {
        if (subectId == -1) return
        subscribe(subjectDataManager.fetchColumnAuthor(subectId), object : DataCallback<SpecialUserBean>() {
            override fun onSuccess(data: SpecialUserBean) {
                specialUser = data
                buildItemTypes()
                getView()?.showError()
            }

            override fun onFailure(error: ApiError): Boolean {
                buildItemTypes()
                return true
            }
        })
    }

    /**
     * On success the cached follow and push flags take the server's values, and the returned
     * follow state, not the requested one, goes to the view.
     */
    fun toggleFollow(status: Boolean) {
        if (subectId == -1) return
        subscribe(subjectDataManager.setSubjectFollow(subectId, status), object : DataCallback<SubjectFollowStatus>() {
            override fun onSuccess(data: SubjectFollowStatus) {
                detail?.apply {
                    this.followStatus = data.followStatus
                    this.pushStatus = data.pushStatus
                }
                getView()?.setRefreshing(data.followStatus)
                getView()?.setFavorite(data.followStatus)
            }

            override fun onFailure(error: ApiError): Boolean = false
        })


    }

    fun togglePush(status: Boolean) {
        if (subectId == -1) return
        subjectDataManager.setSubjectPushEnabled(subectId, status).compose(Schedulers2.applySchedulers()).subscribe(object : ErrorSubscriber<JsonObject>() {
            override fun onNext(json: JsonObject?) {
                json?.apply {
                    detail?.apply {
                        // The cached flag is inverted from its current value; the status argument
                        // is not read here.
                        this.pushStatus = !this.pushStatus
                    }
                    message = get("message").asString
                    getView()?.updateHeader()
                }
            }

            override fun onFailure(e: ApiError): Boolean = false
        })
    }

    fun runTask(taskType: String) {
        UserManager.getInstance().getTaskResult(taskType).compose(Schedulers2.applySchedulers()).subscribe(object : ErrorSubscriber<TaskResultBean>() {
            override fun onNext(data: TaskResultBean) {
                getView()?.showMessage(data.tipMsg)
            }

            override fun onFailure(e: ApiError): Boolean = true
        })
    }

    // Builds the adapter's item type list: headers first, then posts, with the related-topics block after the first three posts
    private fun buildItemTypes() {
        itemTypes.clear()
        headerCount = 0
        // Code 1 for a type-1 subject with a loaded special user, then code 5 for a type-2 subject
        // with lecturers.
        if (detail?.type == 1 && null != specialUser) {
            itemTypes.add(headerCount, 1)
            headerCount++
        }
        if (detail?.type == 2 && lecturers.isNotEmpty()) {
            itemTypes.add(headerCount, 5)
            headerCount++
        }
        if (relatedTops.size > 0) {
            // Related topics but no posts give rows code 3 then code 2.
            if (posts.size == 0) {
                itemTypes.add(3)
                itemTypes.add(2)
            } else if (1 > posts.size || posts.size > 3) {
                for (i in 0 until posts.size + 1) {
                    when {
                        i < 3 -> itemTypes.add(headerCount + i, getPostItemType(posts[i]))
                        i == 3 -> itemTypes.add(headerCount + i, 2)
                        else -> itemTypes.add(headerCount + i, getPostItemType(posts[i - 1]))
                    }
                }
            } else {
                // One to three posts: all post rows, then the related-topics row (code 2) last.
                for (i in 0 until posts.size) {
                    itemTypes.add(getPostItemType(posts[i]))
                }
                itemTypes.add(2)
            }
        } else {
            if (posts.size == 0) {
                // No related topics and no posts: one code 0 row.
                itemTypes.add(0)
            } else {
                for (i in 0 until posts.size) {
                    itemTypes.add(getPostItemType(posts[i]))
                }
            }
        }
    }

    fun getItemType(position: Int): Int {
        val itemCount = itemTypes.size
        // Positions outside itemTypes give -1, e.g. 7 when 7 rows exist.
        if (position < 0 || itemCount <= position) return -1
        return itemTypes[position]
    }

    private fun getPostItemType(post: SubjectDetailPostList): Int {
        // Content type 0 maps to code 6 in a type-3 subject, else 3; any other content type gives
        // 4.
        if (post.contentType == 0) {
            return if (detail?.type == 3) 6 else 3
        }
        return 4
    }

    fun hasMorePosts(): Boolean {
        return pageBean.hasMore()
    }

    /**
     * Returns null for any Throwable; used with onErrorReturn on the detail request, as the two
     * objects below are for posts and related topics.
     */
    private object DetailErrorToNull : Function<Throwable, Nothing?> {
        override fun apply(it: Throwable): Nothing? {
            return null
        }
    }

    private object PostListErrorToNull : Function<Throwable, Nothing?> {
        override fun apply(it: Throwable): Nothing? {
            return null
        }
    }

    private object RelatedTopsErrorToNull : Function<Throwable, Nothing?> {
        override fun apply(it: Throwable): Nothing? {
            return null
        }
    }

}
