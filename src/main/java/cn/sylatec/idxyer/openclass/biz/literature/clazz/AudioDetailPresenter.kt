/*
 * Backs an audio lesson page whose content is drawn by H5 through a JS bridge. loadHourDetail
 * fetches the lesson, then loads the course detail and the first comment page together with the
 * favorite status. The page then pulls that state as JSON through sendPageInfo. Requests from the
 * page (comment pages, likes, image preview, download, favorite) arrive as methods taking
 * JSONObject params. They answer through the JsCallback passed in or by evaluating window.jsHooks
 * functions on jsBridge. Fields such as hourDetail, comments, hasMore, finished, downloaded and
 * favorited carry state between these calls, so sendPageInfo reflects only what earlier loads have
 * stored.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz

import account.UserManager
import analytics.PageEvent
import app.download3.LiteratureDownloader
import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import app.error.ApiError
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.CollectionStatus
import cn.sylatec.idxyer.openclass.data.model.Comment
import cn.sylatec.idxyer.openclass.data.model.CommentDiggBean
import cn.sylatec.idxyer.openclass.data.model.LiteratureCourseDetailBean
import cn.sylatec.idxyer.openclass.data.model.LiteratureHourDetailBean
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import app.jsbridge.JsBridge
import app.jsbridge.JsCallback
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import org.json.JSONArray
import org.json.JSONObject
import presenter.BasePresenter

class AudioDetailPresenter(private val ocDataManager: OpenClassRepository) : BasePresenter<LiteratureClockInView>() {

    /**
     * Must be assigned before markAnswered, updateDownloadIcon or updatePlayIcon runs; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var jsBridge: JsBridge

    var hourDetail: LiteratureHourDetailBean? = null
    var courseDetail: LiteratureCourseDetailBean? = null

    /**
     * Paging state shared by loadCommentPage, loadComments and refreshCommentsAfterAnswer, each of
     * which writes pageNum before its request, so the last caller decides the page.
     */
    private val page = CommonPageBean(5)
    /**
     * Holds only the first page stored by addComments; later pages from loadCommentPage go
     * straight to H5 and are never added here.
     */
    private val comments = ArrayList<Comment>()

    /**
     * Compared with audioId in sendPageInfo to pick the playing state sent to H5.
     */
    private var playingAudioId: Int = 0
    var audioId: Int = 0
    var courseId: Int = 0
    /**
     * Stays true until a first page has been stored, so H5 is told there is more before any load.
     */
    private var hasMore = true
    /**
     * Set only by loadCourseDetail from a local download record and never reset to false in this
     * class.
     */
    private var finished = false
    var downloaded = false
    var favorited = false

    fun setPlayingAudioId(playingAudioId: Int) {
        this.playingAudioId = playingAudioId
    }

    private fun addComments(dataList: DataList<Comment>) {
        // The first page replaces any comments kept from an earlier load.
        this.comments.clear()
        // A null or empty result leaves the list empty, but hasMore is still taken from the
        // response.
        dataList.result?.let { comments -> if (comments.isNotEmpty()) this.comments.addAll(dataList.result) }
        hasMore = dataList.hasMore()
    }

    /**
     * Only a status of exactly 1 counts as favorited; any other value clears the flag.
     */
    private fun updateFavoriteStatus(status: CollectionStatus) = status.status.let { favorited = it == 1 }

    /**
     * Builds {data: {detail, comments}} from stored state and replies at once; with no hourDetail,
     * detail carries only hasMore, over and playing. It then reloads the course detail, which may
     * set downloaded and finished, but H5 sees those only on a later call.
     */
    fun sendPageInfo(callback: JsCallback) {
        val dataJson = JSONObject()
        val detailJson = JSONObject()

        hourDetail?.let {
            detailJson.put("id", it.courseHourId)
            detailJson.put("name", it.name)
            detailJson.put("hourType", it.hourType)
            detailJson.put("courseId", it.courseId)
            detailJson.put("courseType", it.courseType)
            detailJson.put("duration", it.duration)
            detailJson.put("isPublished", it.isPublished)
            // A null cover is sent as an empty string so the key is always present.
            detailJson.put("coverPic", it.coverPic ?: "")
            detailJson.put("size", it.size)

            val literatureJson = JSONObject()
            literatureJson.put("bindingDate", it.extLiterature.bindingDate)
            literatureJson.put("downloadUrl", it.extLiterature.downloadUrl)
            literatureJson.put("signStatus", it.extLiterature.signStatus)
            literatureJson.put("isAnswered", it.extLiterature.isAnswered)

            val contentArray = JSONArray()
            // Null contents still produce an empty contents array.
            it.extLiterature.contents?.forEach { content ->
                val contentJson = JSONObject()
                contentJson.put("contentType", content.contentType)
                // The content key is left out when its text is null.
                content.content?.let { text -> contentJson.put("content", text) }
                contentJson.put("isShow", content.isShow)
                contentJson.put("position", content.position)
                contentArray.put(contentJson)
            }
            literatureJson.put("contents", contentArray)

            detailJson.put("extLiterature", literatureJson)
        }

        // 加载更多
        detailJson.put("hasMore", hasMore)
        detailJson.put("over", finished)
        // With no view attached, or when audioId is not the one playing, the value is normal.
        detailJson.put("playing", view?.let { v ->
            if (playingAudioId == audioId) {
                if (v.isLoggedIn()) "play" else "pause"
            } else "normal"
        } ?: "normal")

        dataJson.put("detail", detailJson)
        dataJson.put("comments", comments.toCommentJsonArray())

        val resultJson = JSONObject()
        resultJson.put("data", dataJson)
        callback.callback(resultJson)

        // Uses the lesson's own courseId, which can differ from the courseId field if that was set
        // before loadHourDetail.
        hourDetail?.let {
            loadCourseDetail(it.courseId)
        }
    }

    /**
     * Maps each comment to the fields H5 reads, renaming createdTime to createTime; replyComment
     * is added only when a reply exists.
     */
    private fun List<Comment>.toCommentJsonArray(): JSONArray {
        val jsonArray = JSONArray()
        forEach {
            val commentJson = JSONObject()
            commentJson.put("content", it.content)
            commentJson.put("createTime", it.createdTime)
            commentJson.put("praiseStat", it.praiseStat)
            commentJson.put("praiseNum", it.praiseNum)
            commentJson.put("listPic", it.listPic)
            commentJson.put("id", it.id)
            commentJson.put("nickname", it.nickname)
            commentJson.put("username", it.username)
            it.replyComment?.let { reply ->
                val replyJson = JSONObject()
                replyJson.put("listPic", reply.listPic)
                replyJson.put("createTime", reply.createTime)
                replyJson.put("nickname", reply.nickname)
                replyJson.put("id", reply.id)
                replyJson.put("content", reply.content)
                replyJson.put("username", reply.username)
                commentJson.put("replyComment", replyJson)
            }
            jsonArray.put(commentJson)
        }
        return jsonArray
    }

    /**
     * 预览图片
     */
    fun previewImages(params: JSONObject?) {
        // Null params return quietly; a missing imgIndex or imgUrls throws JSONException, caught
        // below, and a negative index skips the preview.
        params ?: return
        try {
            val imgIndex = params.getInt("imgIndex")
            if (imgIndex < 0) return

            val urls = params.getJSONArray("imgUrls")
            // The index is not checked against this array's length here.
            val imgUrls = Array(urls.length()) { urls.getString(it) }
            view?.startPreview(imgUrls, imgIndex)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onDownloadClicked(params: JSONObject?) {
        // The event is sent before the login check, so every tap is logged, even for users who
        // must log in.
        PageEvent.newBuilder("app_e_openclass_download", "app_p_openclass_audio_detail").setObjId(courseId.toString())
                .setExt(mutableMapOf("classType" to 7, "AudioId" to audioId)).send()


        if (UserManager.getInstance().needLogin()) {
            view?.goToLogin()
            return
        }
        if (downloaded) {
            view?.showLoading()
            return
        }

        view?.hideLoading()

        // Marks the item so the next tap takes the downloaded branch above.
        downloaded = true
    }

    /**
     * H5端请求页面数据
     */
    fun requestPageData(params: JSONObject, callback: JsCallback) {
        // params is not read; for a logged-in user the callback is handed to the view and nothing
        // is answered here.
        if (UserManager.getInstance().needLogin()) {
            view?.goToLogin()
            return

        }
        view?.setJsBridge(callback)
    }

    /**
     * H5端点赞
     */
    fun praiseComment(params: JSONObject, callback: JsCallback) {
        if (UserManager.getInstance().needLogin()) {
            view?.goToLogin()
            return
        }
        // getInt and getBoolean throw JSONException when a key is missing, and nothing here
        // catches it.
        val commentId = params.getInt("commentId")
        val praiseStat = params.getBoolean("praiseStat")
        diggComment(commentId, praiseStat, callback)
    }

    /**
     * H5端加载评论
     */
    fun loadCommentPage(params: JSONObject, callback: JsCallback) {
        val pageNum = params.getInt("pageNum")
        // Stores H5's page number in the shared page, so a later loadComments or
        // refreshCommentsAfterAnswer resets it to 1.
        page.pageNum = pageNum
        subscribe(ocDataManager.getCommentList(courseId, audioId, 7, page.pageNum, page.pageSize),
                object : DataCallback<DataList<Comment>>() {
                    override fun onSuccess(t: DataList<Comment>) {
                        t.result?.let {
                            // A null or empty page sends no reply, and errors are consumed by
                            // returning true, so H5 may get no callback for this request.
                            if (it.isEmpty()) return
                            val json = JSONObject()
                            json.put("comments", it.toCommentJsonArray())
                            json.put("hasMore", t.hasMore())
                            callback.callback(json)
                        }
                    }

                    override fun onError(error: ApiError?): Boolean = true
                })
    }

    fun onFavoriteClicked() {
        // The event name is chosen from the flag before the request, since favorited changes only
        // when the server answers.
        val event = if (favorited) "app_e_openclass_fav_cancel" else "app_e_openclass_fav"
        updateFavoriteStatus()
        PageEvent.newBuilder(event, "app_p_openclass_audio_detail").setObjId(courseId.toString())
                .setExt(mutableMapOf("classType" to 7, "AudioId" to audioId)).send()

    }

    /**
     * favorited is taken from the returned status rather than flipped locally, and the view's
     * submit state follows the new value.
     */
    private fun updateFavoriteStatus() = subscribe(ocDataManager.collectCourse(courseId, 7, audioId), object : DataCallback<CollectionStatus>() {
        override fun onSuccess(t: CollectionStatus) {
            updateFavoriteStatus(t)
            view?.setSubmitEnabled(favorited)
        }
    })

    /**
     * 点赞/取消点赞
     */
    private fun diggComment(commentId: Int, praiseStat: Boolean, callback: JsCallback) = subscribe(ocDataManager.supportComment(commentId),
            object : DataCallback<CommentDiggBean>() {
                // Passes the server's count and status to H5 unchanged; praiseStat is used only to
                // pick the error text.
                override fun onSuccess(t: CommentDiggBean) {
                    val json = JSONObject()
                    json.put("count", t.count)
                    json.put("status", t.status)
                    callback.callback(json)
                }

                override fun onError(error: ApiError?): Boolean {
                    // praiseStat true means the comment was already liked, so the failure is
                    // reported as a failed unlike.
                    if (praiseStat) view?.showError("取消点赞失败!") else view?.showError("点赞失败!")
                    return true
                }
            })

    /**
     * 点击回答
     */
    fun openAnswerPage(params: JSONObject, callback: JsCallback) {
        view?.onRetry()
    }

    /**
     * 标记已回答
     */
    fun markAnswered() {
        // Updates the cached hour so a later sendPageInfo reports isAnswered true.
        hourDetail?.extLiterature?.let { it.isAnswered = (true) }
        refreshCommentsAfterAnswer()
    }

    private fun refreshCommentsAfterAnswer() {
        // The answer button is updated before the comment request, whatever that request returns.
        jsBridge.evaluate("window.jsHooks.updateAnswerBtn({\"isAnswered\":true})", null)
        page.pageNum = 1
        subscribe(ocDataManager.getCommentList(courseId, audioId, 7, page.pageNum, page.pageSize),
                object : DataCallback<DataList<Comment>>() {
                    override fun onSuccess(t: DataList<Comment>) {
                        t.let {
                            // A null or empty result leaves the page's comment list as it was, and
                            // the stored comments field is not changed.
                            val result = it.result ?: return
                            if (result.isEmpty()) return

                            val json = JSONObject()
                            json.put("comments", result.toCommentJsonArray())
                            // commentCount here is the server total, not the size of the first page.
                            json.put("commentCount", it.total)
                            // $json inserts the object's JSON text directly as the hook's
                            // argument.
                            jsBridge.evaluate("window.jsHooks.updateComment($json)", null)
                        }
                    }

                    override fun onError(error: ApiError?): Boolean {
                        return true
                    }
                })

    }

    /**
     * 标记已签到
     */
    fun markSigned() = subscribe(ocDataManager.postLiteratureClockIn(audioId), object : DataCallback<ResponseDataUnsure>() {
        override fun onSuccess(t: ResponseDataUnsure) {
            // Only the cached hour changes; there is no onError override, so failures go to
            // DataCallback's own handling.
            hourDetail?.extLiterature?.signStatus = 1
            view?.onDataRefreshed()
        }
    })

    private fun loadComments() {
        // Restarts from the first page.
        page.pageNum = 1
        // zip waits for both the first comment page and the collection status and stores each in
        // the BiFunction before onSuccess runs. If either request fails, onError runs and neither
        // value is stored.
        subscribe(Observable.zip(ocDataManager.getCommentList(courseId, audioId, 7, page.pageNum, page.pageSize),
                ocDataManager.getCourseCollectStatus(courseId, audioId, 7),
                object : BiFunction<DataList<Comment>, CollectionStatus, Any> {
                    override fun apply(t1: DataList<Comment>, t2: CollectionStatus): Any {
                        addComments(t1)
                        updateFavoriteStatus(t2)
                        return Unit
                    }
                }),
                object : DataCallback<Any>() {
                    override fun onSuccess(t: Any) {
                        view?.showEmpty()
                    }

                    override fun onError(error: ApiError?): Boolean {
                        view?.showNetworkError()
                        return true
                    }

                })
    }

    private fun loadCourseDetail(id: Int) {
        // A local download record for this course and audio sets downloaded, and a record status
        // of 2 also sets finished. Neither flag is cleared when no record exists.
        LiteratureDownloader.getInstance().findClassModel(id, audioId)?.let {
            downloaded = true
            if (it.status == 2) {
                finished = true
            }
        }
        subscribe(ocDataManager.getLiteratureCourseDetail(id),
                object : DataCallback<LiteratureCourseDetailBean>() {
                    override fun onSuccess(t: LiteratureCourseDetailBean) {
                        // Only stored; a failed request leaves the previous courseDetail in place.
                        courseDetail = t
                    }
                })
    }

    /**
     * 更新下载按钮状态
     */
    fun updateDownloadIcon(over: Boolean) {
        // Sends {"over": over} to the page's download-icon hook.
        val json = JSONObject()
        json.put("over", over)
        jsBridge.evaluate("window.jsHooks.updateDownlaodIcon($json)", null)
    }

    /**
     * 更新播放按钮状态
     */
    fun updatePlayIcon(playing: String) {
        // Sends {"playing": playing} to the page's play-icon hook.
        val json = JSONObject()
        json.put("playing", playing)
        jsBridge.evaluate("window.jsHooks.updatePlayIcon($json)", null)
    }

    fun loadHourDetail() {
        // courseId is filled from the lesson only while it is still 0. On success the course
        // detail, the comments with favorite status and the view's dialog follow; a failure starts
        // none of them.
        subscribe(ocDataManager.getLiteratureHourDetail(audioId), object : DataCallback<LiteratureHourDetailBean>() {
            override fun onSuccess(t: LiteratureHourDetailBean) {
                hourDetail = t
                if (courseId == 0) {
                    courseId = t.courseId
                }
                loadCourseDetail(courseId)
                loadComments()
                view?.showNextDialog()
            }
        })
    }

}
