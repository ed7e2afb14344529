/*
 * Drives an H5 audio course-hour page. It loads the course hour, then loads comments, purchase
 * status and favorite status together, and keeps all of them in fields. It serialises that state
 * to JSON, which it pushes into the page through jsBridge or returns through a JsCallback.
 * JsAudioHandler routes page commands to the public methods, and the view carries out login,
 * playback, download and toast actions. audioId must be set and jsBridge assigned before
 * loadCourseHour runs, because the loads and every page push read them. The downloaded and
 * finished flags come from the local AudioDownloadManager record, not from the network.
 */
package cn.sylatec.idxyer.openclass.biz.audio.clazz

import account.UserManager
import analytics.PageEvent
import app.download2.AudioDownloadManager
import app.error.ApiError
import app.message.api.MessageApi
import app.openclass.OpenClassRepository
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.CourseOrderInfo
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.AudioCourseHour
import cn.sylatec.idxyer.openclass.data.model.CollectionStatus
import cn.sylatec.idxyer.openclass.data.model.Comment
import cn.sylatec.idxyer.openclass.data.model.CommentDiggBean
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import app.jsbridge.JsBridge
import app.jsbridge.JsCallback
import io.reactivex.Observable
import io.reactivex.functions.Function3
import errorcallback.DataCallback
import org.json.JSONArray
import org.json.JSONObject
import presenter.BasePresenter

/**
 * 音频课程详情页Presenter
 */
class AudioDetailPresenter constructor(private val dataManager: OpenClassRepository,
        private val remoteService: MessageApi) : BasePresenter<AudioDetailView>() {

    companion object {
        const val APP_E_OPENCLASS_DOWN = "app_e_openclass_download"
        const val APP_E_OPENCLASS_FAV = "app_e_openclass_fav" // 收藏
        const val APP_E_OPENCLASS_FAV_CANCEL = "app_e_openclass_fav_cancel" // 取消收藏
        const val APP_E_OPENCLASS_COMMENT = "app_e_openclass_comment" // 评论

        const val APP_P_OPENCLASS_AUDIO_DETAIL = "app_p_openclass_audio_detail"
    }

    private var purchased = false // 课节购买状态
    private var downloaded = false // 课节下载状态
    /**
     * Shared page cursor: loadDetailAndComments and refreshComments reset it to 1, while
     * loadMoreComments overwrites it with the number sent by the page.
     */
    private val commentPage = CommonPageBean(5) // 评论列表分页信息
    private var commentCount = 0 // 评论总数
    private var favorited = false // 收藏状态

    // 课节播放信息
    private var courseHour: AudioCourseHour? = null
    // 课程id
    private var courseId = 0
    // 音频id
    private var audioId = 0
    // 评论
    private var comments: ArrayList<Comment> = ArrayList()
    // 评论是否还有更多
    private var hasMore = true
    // 音频是否听完
    private var finished = false

    // 播放中的音频id
    private var playingId = 0

    // JS Bridge
    lateinit var jsBridge: JsBridge

    fun setAudioId(audioId: Int) {
        this.audioId = audioId
    }

    fun getAudioId(): Int {
        return this.audioId
    }

    fun setCourseId(courseId: Int) {
        this.courseId = courseId
    }

    fun getCourseId(): Int {
        return this.courseId
    }

    fun isPurchased(): Boolean {
        return this.purchased
    }

    fun setCourseHour(courseHour: AudioCourseHour?) {
        this.courseHour = courseHour
    }

    fun getCourseHour(): AudioCourseHour? {
        return this.courseHour
    }

    fun setFavorited(favorited: Boolean) {
        this.favorited = favorited
    }

    fun isFavorited(): Boolean {
        return this.favorited
    }

    /**
     * This value is only ever compared with audioId in buildDetailJson; a mismatch makes the page
     * show "normal".
     */
    fun setPlayingId(playingId: Int) {
        this.playingId = playingId
    }

    /**
     * 课程信息加载
     */
    fun loadCourseHour(firstLoad: Boolean = false) {
        subscribe(dataManager.getAudioCourseHourDetail(audioId), object : DataCallback<AudioCourseHour>() {
            override fun onSuccess(t: AudioCourseHour) {
                courseHour = t
                // The courseId from the response is adopted only while the field is still 0, so a
                // value set through setCourseId wins. For example, if 12 was set and the response
                // says 30, courseId stays 12 and the later calls use 12.
                if (courseId == 0) {
                    courseId = t.courseId
                }
                // 更新音频信息
                updateAudioStatus(courseId)
                // 加载评论列表、课节购买详情
                loadDetailAndComments()
                // The init hook receives JSON built from the fields as they stand right after
                // loadDetailAndComments was subscribed. Later changes reach the page through other
                // hooks. jsBridge must be initialised first, or this access throws.
                if (firstLoad) {
                    jsBridge.evaluate("window.jsHooks.init(${buildDetailJson()})", null)
                } else {
                    view?.onCourseHourReloaded()
                }
            }
        })
    }

    /**
     * 加载评论列表、购买状态
     */
    private fun loadDetailAndComments() {
        // The page number is reset to 1 so this load always fetches the first page, even after
        // loadMoreComments has moved the cursor.
        commentPage.pageNum = 1
        val commentList = dataManager.getCommentList(courseId, audioId, 5,
                commentPage.pageNum, commentPage.pageSize)

        val purchaseStatus = dataManager.getCoursePurchaseStatus(courseId, 5)

        val favoriteStatus = dataManager.getCourseCollectStatus(courseId, audioId,
                5)

        // zip emits only once all three requests have delivered. An error from any one of them
        // fails the whole call and goes to onError. Because applyDetailResults runs only inside
        // the zip function, a failure leaves the previous comments, purchase and favorite fields
        // untouched.
        subscribe(Observable.zip(commentList, purchaseStatus, favoriteStatus, object : Function3<DataList<Comment>,
                CoursePurchaseStatus, CollectionStatus, Unit> {
            override fun apply(t1: DataList<Comment>,
                    t2: CoursePurchaseStatus,
                    t3: CollectionStatus) {
                applyDetailResults(t1, t2, t3)
            }
        }), object : DataCallback<Any>() {

            // t is the Unit returned by the zip function; the results have already been applied to
            // the fields by this point.
            override fun onSuccess(t: Any) {
                view?.onDetailLoaded()
            }

            override fun onError(error: ApiError): Boolean {
                view?.onDetailLoadFailed()
                return true
            }

        })
    }

    /**
     * The list is cleared before it is filled, so a null or empty result leaves it empty.
     * favorited is true only for status 1; for example, a status of 0 gives false.
     */
    private fun applyDetailResults(t1: DataList<Comment>, t2: CoursePurchaseStatus, t3: CollectionStatus) {
        // 列表评论分页展示
        comments.clear()
        t1.result?.let {
            if (it.isNotEmpty()) {
                // The first page replaces any comments kept from an earlier load.
                comments.addAll(it)
            }
        }
        // 评论总数
        commentCount = t1.total
        hasMore = t1.hasMore()

        // 设置购买状态
        purchased = t2.isPurchase

        // 设置收藏状态
        favorited = t3.status == 1
    }

    /**
     * 课程详情页data
     */
    fun sendDetail(callback: JsCallback) {
        // The page gets the JSON before updateAudioStatus runs, so a newly found download record
        // shows up only in later builds. This call uses courseHour.courseId rather than the
        // courseId field.
        callback.callback(buildDetailJson())
        // 更新音频信息
        courseHour?.let {
            updateAudioStatus(it.courseId)
        }
    }

    /**
     * key为detail的JsDataJson
     */
    private fun buildDetailJson(): JSONObject {
        // The result has the shape {"data": {"detail": {...}, "comments": [...]}}. The course-hour
        // keys and commentCount appear only once courseHour is loaded, while hasMore, over and
        // playing are always present.
        val detailJson = JSONObject()

        val detail = JSONObject()
        courseHour?.let {
            detail.put("chapterId", it.chapterId)
            detail.put("chapterName", it.chapterName)
            detail.put("courseCoverPic", it.courseInfo?.coverPic)
            detail.put("courseId", it.courseId)
            detail.put("courseName", it.courseInfo?.courseName)
            detail.put("coverPic", it.coverPic)
            detail.put("duration", it.duration)
            detail.put("id", it.courseHourId)
            detail.put("intro", it.intro)
            detail.put("name", it.name)
            detail.put("size", it.size)
            detail.put("commentCount", commentCount)
        }
        detail.put("hasMore", hasMore)
        detail.put("over", finished)

        // The view is asked about playback only when the playing audio is this page's audio. For
        // example, with playingId 7 and audioId 7, a busy player gives "play" and an idle one
        // gives "pause". With playingId 3, or a null view, the result is "normal".
        val player = if (playingId == audioId) view else null
        val playingStatus = when {
            player == null -> "normal" // 未播放
            player.isAudioBusy() -> "play" // 播放中
            else -> "pause" // 暂停
        }
        detail.put("playing", playingStatus)

        detailJson.put("detail", detail)

        val comments = buildCommentsJson(comments)
        detailJson.put("comments", comments)

        val data = JSONObject()
        data.put("data", detailJson)
        return data
    }

    /**
     * Produces one object per comment, in list order, and nests replyComment only when it is
     * non-null. Both levels use the key "createTime", though the top level reads createdTime.
     */
    private fun buildCommentsJson(listData: List<Comment>): JSONArray {
        val commentsJson = JSONArray()
        listData.apply {
            for (commentData in listData) {
                val json = JSONObject()
                json.put("content", commentData.content)
                json.put("createTime", commentData.createdTime)
                json.put("praiseStat", commentData.praiseStat)
                json.put("praiseNum", commentData.praiseNum)
                json.put("listPic", commentData.listPic)
                json.put("id", commentData.id)
                json.put("nickname", commentData.nickname)
                json.put("username", commentData.username)

                commentData.replyComment?.let {
                    val replyJson = JSONObject()
                    replyJson.put("id", it.id)
                    replyJson.put("listPic", it.listPic)
                    replyJson.put("content", it.content)
                    replyJson.put("nickname", it.nickname)
                    replyJson.put("username", it.username)
                    replyJson.put("createTime", it.createTime)
                    json.put("replyComment", replyJson)
                }

                commentsJson.put(json)
            }
        }
        return commentsJson
    }

    /**
     * 下载音频课节
     */
    fun downloadAudio(josnParam: JSONObject?) {
        // The event is sent before any check, so it is recorded even when the login,
        // already-downloaded or not-purchased branch follows.
        PageEvent.create(APP_E_OPENCLASS_DOWN, APP_P_OPENCLASS_AUDIO_DETAIL).setObjectId(courseId.toString())
                .setExtras(mapOf("classType" to 5, "AudioId" to audioId)).send()
        // 未登录
        when {
            // The first matching branch wins. For example, a logged-in user with nothing
            // downloaded and a null courseHour skips the not-published branch, because null ==
            // false is false, and falls through to the purchase check.
            UserManager.getInstance().needLogin() -> view?.showLogin()
            // 已下载
            this.downloaded -> view?.showDownloaded()
            // 未上架
            courseHour?.isPublished == false -> view?.showNotPublished()
            purchased -> {
                view?.startDownload()
                // Marking the hour downloaded right after startDownload makes a second tap show
                // the already-downloaded message instead of starting again.
                this.downloaded = true
            }
            else -> view?.showNotPurchased()
        }
    }

    /**
     * 播放音频课节
     */
    fun playAudio(josnParam: JSONObject, callback: JsCallback) {
        // Playback needs isPublished to be exactly true, so a courseHour that has not loaded yet
        // also leads to showNotPublished.
        when {
            // 未登录
            UserManager.getInstance().needLogin() -> view?.showLogin()
            // 播放音频
            courseHour?.isPublished == true -> view?.playAudio(callback)
            // 未上架
            else -> view?.showNotPublished()
        }
    }

    /**
     * 评论
     */
    fun openCommentPage() {
        PageEvent.create(APP_E_OPENCLASS_COMMENT, APP_P_OPENCLASS_AUDIO_DETAIL).setObjectId(courseId.toString())
                .setExtras(mapOf("classType" to 5, "AudioId" to audioId)).send()
        view?.showCommentInput()
    }

    /**
     * 回复评论
     */
    fun replyComment(json: JSONObject?) {
        json?.let {
            // org.json getInt and getString throw JSONException if "cid" or "cnickname" is missing
            // or cannot be converted.
            val commentId = it.getInt("cid")
            val nickname = it.getString("cnickname")
            view?.showReplyInput(commentId.toString(), nickname)
        }
    }

    /**
     * 点赞
     */
    fun praiseComment(jsonParam: JSONObject, callback: JsCallback) {
        when {
            UserManager.getInstance().needLogin() -> view?.showLogin()
            else -> {
                // isPraise does not change the request; sendCommentPraise uses it only to pick the
                // failure message.
                val commentId = jsonParam.getInt("commentId")
                val isPraise = jsonParam.getBoolean("praiseStat")
                sendCommentPraise(commentId, isPraise, callback)
            }
        }
    }

    /**
     * 加载下一页评论
     */
    fun loadMoreComments(json: JSONObject, callback: JsCallback) {
        // The page number comes from the page itself. The fetched comments are returned to the
        // page only and are never added to the comments field. A null or empty result, or an
        // error, means the callback is never invoked.
        commentPage.pageNum = json.getInt("pageNum")
        subscribe(dataManager.getCommentList(courseId, audioId, 5,
                commentPage.pageNum, commentPage.pageSize),
                object : DataCallback<DataList<Comment>>() {
                    override fun onSuccess(t: DataList<Comment>) {
                        val comments = t.result ?: return
                        if (comments.isEmpty()) return
                        callback.callback(JSONObject().apply {
                            put("comments", buildCommentsJson(comments))
                            put("hasMore", t.hasMore())
                        })
                    }

                    override fun onError(error: ApiError): Boolean {
                        // 分页失败，不处理
                        return true
                    }
                })
    }

    /**
     * 添加评论
     */
    fun postComment(content: String, commentId: Int?) {
        // A null commentId is sent as 0.
        val newCommentId = commentId ?: 0
        subscribe(dataManager.sendComment(content, newCommentId, courseId, audioId, 5),
                object : DataCallback<ResponseDataUnsure>() {
                    override fun onSuccess(responseDataUnsure: ResponseDataUnsure) {
                        // On success the first page is reloaded and pushed to the page, so the new
                        // comment appears without a full reload.
                        refreshComments()
                    }
                })
    }

    /**
     * 收藏或取消收藏
     */
    fun toggleFavorite() {
        // eventId is read from the state before the request, so it reflects the user's action. For
        // example, favorited false sends the fav event even though the field changes only when the
        // response arrives.
        val eventId = if (favorited) APP_E_OPENCLASS_FAV_CANCEL else APP_E_OPENCLASS_FAV
        loadFavoriteStatus()
        // 埋点
        PageEvent.create(eventId, APP_P_OPENCLASS_AUDIO_DETAIL).setObjectId(courseId.toString())
                .setExtras(mapOf("classType" to 5, "AudioId" to audioId)).send()
    }

    private fun loadFavoriteStatus() {
        // favorited is set from the status the server returns, not flipped locally, so a failed
        // request leaves it and the icon unchanged.
        subscribe(dataManager.collectCourse(courseId, 5, audioId),
                object : DataCallback<CollectionStatus>() {
                    override fun onSuccess(t: CollectionStatus) {
                        favorited = t.status == 1
                        view?.updateFavoriteStatus(favorited)
                    }
                })
    }

    /**
     * 刷新评论列表
     */
    private fun refreshComments() {
        commentPage.pageNum = 1
        subscribe(dataManager.getCommentList(courseId, audioId, 5,
                commentPage.pageNum, commentPage.pageSize),
                object : DataCallback<DataList<Comment>>() {
                    override fun onSuccess(t: DataList<Comment>) {
                        // The first page and the server total go only to the page. The comments
                        // and commentCount fields keep their earlier values, and an empty page
                        // sends no update.
                        val comments = t.result ?: return
                        if (comments.isEmpty()) return
                        val commentData = JSONObject().apply {
                            put("comments", buildCommentsJson(comments))
                            // commentCount here is the server total, not the size of the first page.
                            put("commentCount", t.total)
                        }
                        jsBridge.evaluate("window.jsHooks.updateComment($commentData)", null)
                    }

                    override fun onError(error: ApiError): Boolean {
                        // 无动作：刷新失败 不处理
                        return true
                    }
                })
    }

    /**
     * 评论点赞
     */
    private fun sendCommentPraise(commentId: Int, isPraise: Boolean, callback: JsCallback) {
        subscribe(dataManager.supportComment(commentId), object : DataCallback<CommentDiggBean>() {
            override fun onSuccess(t: CommentDiggBean) {
                val json = JSONObject()
                json.put("count", t.count)
                json.put("status", t.status)
                callback.callback(json)
            }

            override fun onError(error: ApiError): Boolean {
                // 错误提示
                if (isPraise) {
                    view?.showToast("取消点赞失败!")
                } else {
                    view?.showToast("点赞失败!")
                }
                return true
            }
        })
    }

    fun queryGroupOrder(orderCode: String) {
        // orderCode is passed to the view together with the groupInfo of the order that was found.
        subscribe(dataManager.getOrderInfoByOrderNo(orderCode, 1), object : DataCallback<CourseOrderInfo>() {
            override fun onSuccess(t: CourseOrderInfo) {
                view?.onGroupOrderLoaded(orderCode, t.groupInfo)
            }
        })
    }

    /**
     * 更新下载图标状态
     */
    fun updateDownloadIcon(isOver: Boolean) {
        // The flag is wrapped as {"over": isOver} because the page hook expects an object, not a
        // bare boolean.
        val data = JSONObject()
        data.put("over", isOver)
        jsBridge.evaluate("window.jsHooks.updateDownlaodIcon($data)", null)
    }

    /**
     * 更新播放图标
     */
    fun updatePlayIcon(playing: String) {
        val data = JSONObject()
        data.put("playing", playing)
        jsBridge.evaluate("window.jsHooks.updatePlayIcon($data)", null)
    }

    /**
     * 更新音频信息
     */
    private fun updateAudioStatus(courseId: Int) {
        // Any local record for this course and audio marks the hour as downloaded, and a record
        // status of 2 also sets finished. This method only sets these flags to true; it never
        // clears them.
        val clazz = AudioDownloadManager.getInstance().getVideoClass(courseId, audioId)
        clazz?.let {
            downloaded = true
            if (it.status == 2) {
                finished = true
            }
        }
    }
}
