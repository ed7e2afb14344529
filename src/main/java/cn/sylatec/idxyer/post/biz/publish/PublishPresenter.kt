/*
 * Drives a web-based post editor. Editor commands go out through mJsBridge as window.jsHooks calls
 * that carry hand-built {"code":200,"data":{...}} envelopes, and the title and body come back
 * through getBody callbacks. postMode decides which draft type, request parameters and submit
 * endpoint are used: 1 is a new post, 2 an edit, and 3 or 4 a reply. Media insertion first puts
 * local placeholders into the editor, then uploader callbacks send progress keyed by hash-based or
 * string ids that match those placeholders. Remote calls go through mDataManager and their results
 * go to the view, while fields such as title, content, voteDetail and draftId carry state between
 * draft loading, autosave and publishing.
 */
package cn.sylatec.idxyer.post.biz.publish

import android.content.Context
import android.text.TextUtils
import android.webkit.ValueCallback
import errorcallback.DataCallback
import app.data.PostRepository
import app.error.ApiError
import app.rx.RxHelper
import app.subscriber.ErrorSubscriber
import app.upload.ImageUploader
import app.upload.UploadCallback
import app.util2.AppConstants
import app.util2.AppLogger
import cn.sylatec.idxyer.util.JsonUtils
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.UploadImage
import cn.sylatec.idxyer.post.data.model.DraftIdBean
import cn.sylatec.idxyer.post.data.model.DraftItem
import cn.sylatec.idxyer.post.data.model.EditPostDetail
import cn.sylatec.idxyer.post.data.model.ForumDetail
import cn.sylatec.idxyer.post.data.model.ForumGroup
import cn.sylatec.idxyer.post.data.model.Forums
import cn.sylatec.idxyer.post.data.model.ModeratorAuthority
import cn.sylatec.idxyer.post.data.model.ReplayPostState
import cn.sylatec.idxyer.post.data.model.VoteDetail
import cn.sylatec.idxyer.post.data.model.VoteResult
import cn.sylatec.library.compressor.model.MediaEntity
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import cn.sylatec.idxyer.post.data.model.VerifyWordResult
import presenter.BasePresenter
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Presenter for publish blocks functions
 */
class PublishPresenter : BasePresenter<PublishView>() {

    /**
     * Must be assigned before any load, draft, vote or submit method runs, since each remote call
     * here is made through it.
     */
    lateinit var mDataManager: PostRepository
    /**
     * Must be assigned before any editor call, because reading an unassigned lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mJsBridge: PublishJsBridge

    /**
     * Set by loadVote and createVote, and cleared by clearVote and deleteDraft; its voteId is
     * added to new-post, edit and draft-save requests whenever it is non-null.
     */
    var voteDetail: VoteDetail? = null
    /**
     * Set to true as soon as a draft or edit detail names a vote, which is before loadVote's
     * asynchronous fetch has finished.
     */
    var voteLoaded = false
    /**
     * Holds the isSuccess flag of the last non-null checkVotePermission status.
     */
    var postSuccess = false
    /**
     * Created on the first insertPictures call and reused after that; later batches go through its
     * upload method.
     */
    private var imageUploader: ImageUploader? = null
    /**
     * Created on the first insertVideos call; later batches are handed over through updateMedia.
     */
    private var videoUploader: MediaUploader? = null
    /**
     * Null until a draft is loaded or saved; saveDraft receives it, so later autosaves update the
     * same draft instead of creating a new one.
     */
    var draftId: Long? = null

    /**
     * The target post for replies and the post that loadEditDetail fetches; loadModeratorAuthority
     * sets it.
     */
    var parentPostId = 0L
    /**
     * selectForum sets it to -1 when no board ends up checked, and containsBoard compares forum
     * boards against it.
     */
    var boardId = 0
    var uploadId = 0L
    // 1: new post, 2: edit, 3: reply, 4: reply with quote
    var postMode = 0
    /**
     * Sent unchanged as data.editType in buildPostJson.
     */
    var editType = -1
    /**
     * Read only by loadForums: 17 checks the current board, and every other value shows the forum
     * groups.
     */
    var forumListType = 17
    /**
     * showProgress passes it to the view's setWordLimit.
     */
    var progress = 0
    /**
     * Selects postType 1 or 0, decides whether an empty new post gets the template, and changes
     * which fields autoSave looks at.
     */
    var richText = false
    var title: String? = ""
    var content: String? = ""
    var quoteUsername: String? = ""
    var quoteText: String? = ""

    /**
     * While true, saveDraftContent returns at once; autoSave returns early only when draftLoaded
     * is also true.
     */
    var submitting = false
    /**
     * True only after fetchDraft returns at least one draft.
     */
    private var draftLoaded = false
    /**
     * Filled by loadEditDetail; publish overwrites its subject and body from the editor before
     * buildEditParams reads them.
     */
    var editPostDetail: EditPostDetail? = null
    /**
     * Ensures showHintOnce forwards to the view at most once per presenter instance.
     */
    private var hintShown = false
    /**
     * For new posts, a value of zero or less is sent as "-1"; edits send the raw value.
     */
    var channelId = -1
    var pageIndex = 0
    /**
     * True from the moment media is inserted until the matching uploader reports onAllComplete.
     */
    var mediaInserted = false
    var agreeVideo = true
    /**
     * Set by queryVideoCount to whether the editor holds at least one video.
     */
    var ready = false
    var requireLevel = 0
    var source = "feed"
    private var pageType = "post"

    val forumDetails: ArrayList<ForumDetail> = ArrayList()
    val videoIds = ArrayList<String>()                          //存储 视频占位id
    /**
     * LinkedHashMap keeps insertion order; removeVideo adds entries in edit mode, keyed by the
     * editor's video id.
     */
    val videoImages: MutableMap<String, String> = LinkedHashMap()//存储 默认封面的地址
    val uploadedIds: ArrayList<String> = ArrayList()            //已上传成功的视频体id

    /**
     * Builds the editor's initial payload
     * {"data":{"editType":...,"items":{"title","content","quote"?}}} from the current fields.
     */
    fun buildPostJson(): JSONObject {
        val postJson = JSONObject()
        val dataJson = JSONObject()
        val itemJson = JSONObject()
        //title
        itemJson.put("title", title)
        //content
        if (!TextUtils.isEmpty(content) || !richText || postMode != 1) {
            itemJson.put("content", content)
        } else {
            itemJson.put("content", defaultContentTemplate())
        }
        //quote
        if (!TextUtils.isEmpty(quoteUsername)) {
            val quoteJson = JSONObject()
            quoteJson.put("username", quoteUsername)
            quoteJson.put("text", quoteText)
            itemJson.put("quote", quoteJson)
        }
        //edit type
        dataJson.put("editType", editType)
        dataJson.put("items", itemJson)
        postJson.put("data", dataJson)
        return postJson
    }

    /**
     * Returns a fixed HTML outline of labelled empty paragraphs ending in a blank line. autoSave
     * compares editor content against this exact string, so an unedited template is not saved as a
     * draft.
     */
    fun defaultContentTemplate(): String {
        return StringBuilder()
            .append("<p>患者性别：</p>")
            .append("<p>患者年龄：</p>")
            .append("<p>简要病史：</p>")
            .append("<p>体格检查：</p>")
            .append("<p>辅助检查：</p>")
            .append("<p>临床诊断：</p>")
            .append("<p>治疗经过：</p>")
            .append("<p><br></p>")
            .toString()
    }

    /**
     * Puts the integer straight into the text; for example, type 3 yields {"code": 200,"data":
     * {"type": 3}}.
     */
    fun buildTypeJson(type: Int): String {
        val typeJson = StringBuilder()
            .append("{")
            .append("\"code\": 200,")
            .append("\"data\": {")
            .append("\"type\": ")
            .append(type)
            .append("}")
            .append("}")
            .toString()
        return typeJson
    }

    /**
     * Type 0 sends only urls[0] as a single object, and an empty array then throws
     * ArrayIndexOutOfBoundsException. Any other type sends an array of {url, id} objects.
     */
    fun buildPictureJson(type: Int, urls: Array<String>): String {
        val result = JSONObject()
        val dataJson = JSONObject()
        dataJson.put("imgType", type)
        if (type == 0) {
            val imageJson = JSONObject()
            imageJson.put("url", urls[0])
            dataJson.put("image", imageJson)
        } else {
            val imageArray = JSONArray()
            for (url in urls) {
                val imageJson = JSONObject()
                imageJson.put("url", url)
                // The id is String.hashCode of the uri, the same value insertPictures later passes
                // to buildProgressJsonById, which lets the editor match progress updates to these
                // placeholders.
                imageJson.put("id", url.hashCode())
                imageArray.put(imageJson)
            }
            dataJson.put("image", imageArray)
        }
        result.put("code", 200)
        result.put("data", dataJson)
        return result.toString()
    }

    /**
     * Each entry uses the local thumbnail path as url and the mediaId string as id;
     * buildProgressJsonByKey later reuses that same mediaId.
     */
    private fun buildVideoJson(mediaList: List<MediaEntity>): String {
        val result = JSONObject()
        val dataJson = JSONObject()
        val imageArray = JSONArray()
        for (media in mediaList) {
            val imageJson = JSONObject()
            imageJson.put("url", media.localThumbnailPath)
            imageJson.put("id", media.mediaId)
            AppLogger.error("PublishVideoService", media.mediaId)
            imageArray.put(imageJson)
        }
        dataJson.put("video", imageArray)
        result.put("code", 200)
        result.put("data", dataJson)
        return result.toString()
    }

    /**
     * The url goes through JSONObject.quote, so quotes or backslashes in it cannot break the JSON.
     * Callers send finalId 0 while uploading, fileCenterId on success and -1 on failure.
     */
    private fun buildProgressJsonById(id: Int, progress: Int, url: String, finalId: Long): String {
        val progressJson = StringBuilder()
            .append("{")
            .append("\"code\": 200,")
            .append("\"data\": {")
            .append("\"id\": $id,")
            .append("\"finalId\": $finalId,")
            .append("\"progress\": $progress,")
            .append("\"url\": ${JSONObject.quote(url)}")
            .append("}")
            .append("}")
            .toString()
        return progressJson
    }

    /**
     * Same envelope as buildProgressJsonById, except the id is a quoted string key instead of an
     * integer.
     */
    private fun buildProgressJsonByKey(key: String, progress: Int, url: String, finalId: Long): String {
        val progressJson = StringBuilder()
            .append("{")
            .append("\"code\": 200,")
            .append("\"data\": {")
            .append("\"id\": ${JSONObject.quote(key)},")
            .append("\"finalId\": $finalId,")
            .append("\"progress\": $progress,")
            .append("\"url\": ${JSONObject.quote(url)}")
            .append("}")
            .append("}")
            .toString()
        return progressJson
    }

    /**
     * Marks media as pending, clears the submit-ready state, shows the toolbar and inserts
     * placeholders before starting the upload. The listener is replaced on every call, so
     * callbacks from then on are matched only against the latest mediaEntities list.
     */
    fun insertVideos(mediaEntities: List<MediaEntity>) {
        mediaInserted = true
        showSubmitState(false)
        view?.setToolbarVisible(true)
        val videoJson = buildVideoJson(mediaEntities)
        mJsBridge.callJavaScriptFunction("window.jsHooks.insertVideo($videoJson)", null)
        if (videoUploader == null) {
            videoUploader = MediaUploader(mediaEntities, 161)
        } else {
            videoUploader?.updateMedia(mediaEntities)
        }
        videoUploader?.setListener(object : UploadCallback {
            override fun onProgress(index: Int, progress: Int) {
                // The uploader's index is matched against mediaId.hashCode(), so every entity is
                // scanned; two ids with the same hash would both receive the update.
                for (media in mediaEntities) {
                    if (media.mediaId.hashCode() == index) {
                        val progressJson = buildProgressJsonByKey(media.mediaId, progress, "", 0)
                        mJsBridge.callJavaScriptFunction("window.jsHooks.uploadVideoImg($progressJson)", null)
                    }
                }
            }

            override fun onSuccess(index: Int, result: String) {
                for (media in mediaEntities) {
                    if (media.mediaId.hashCode() == index) {
                        val image = JsonUtils.fromJson(result, UploadImage::class.java)
                        // If the result does not parse into UploadImage, nothing is sent to the
                        // editor, whereas insertPictures reports a failure in that case.
                        image?.let {
                            val imageUrl = image.fullUrl
                            // A missing fullUrl is sent as an empty string, and finalId carries
                            // the fileCenterId of the upload.
                            val progressJson = buildProgressJsonByKey(media.mediaId, 100, imageUrl ?: "", image.fileCenterId)
                            mJsBridge.callJavaScriptFunction("window.jsHooks.uploadVideoImg($progressJson)", null)
                        }
                    }
                }
            }

            // Only here is mediaInserted reset and the toolbar hidden after a complete batch.
            override fun onAllComplete() {
                mediaInserted = false
                view?.setToolbarVisible(false)
                AppLogger.verbose("PublishVideoService", "upload video image success")
            }

            override fun onFailure(index: Int, errorMsg: String?) {
                for (media in mediaEntities) {
                    if (media.mediaId.hashCode() == index) {
                        // A failure is reported as progress 0 with finalId -1 so the editor can
                        // mark that placeholder as failed.
                        val progressJson = buildProgressJsonByKey(media.mediaId, 0, "", -1)
                        mJsBridge.callJavaScriptFunction("window.jsHooks.uploadVideoImg($progressJson)", null)
                    }
                }
                view?.setToolbarVisible(false)
            }
        })
    }

    /**
     * A null array is ignored; otherwise the pictures are inserted in array form (type 1) and then
     * uploaded.
     */
    fun insertPictures(uris: Array<String>?) {
        if (uris == null) {
            return
        }
        mediaInserted = true
        showSubmitState(false)
        view?.setToolbarVisible(true)
        val imageJson = buildPictureJson(1, uris)
        mJsBridge.callJavaScriptFunction("window.jsHooks.insertPicture($imageJson)", null)
        if (imageUploader == null) {
            // The first call creates the uploader with these uris; later calls reuse it through
            // upload(uris).
            imageUploader = ImageUploader(uris, 161, 2)
        } else {
            imageUploader?.upload(uris)
        }
        imageUploader?.setListener(object : UploadCallback {
            override fun onProgress(index: Int, progress: Int) {
                // Here index is a position in uris, unlike the video callbacks where it is a hash;
                // an index outside the array throws.
                val uri = uris[index]
                val progressJson = buildProgressJsonById(uri.hashCode(), progress, "", 0)
                mJsBridge.callJavaScriptFunction("window.jsHooks.uploadPicture($progressJson)", null)
            }

            override fun onSuccess(index: Int, result: String) {
                val uri = uris[index]
                val image = JsonUtils.fromJson(result, UploadImage::class.java)
                // A result that does not parse is treated like a failed upload: progress 0,
                // finalId -1, and the toolbar is hidden.
                if (image != null) {
                    val imageUrl = image.fullUrl
                    val progressJson = buildProgressJsonById(uri.hashCode(), 100, imageUrl ?: "", image.fileCenterId)
                    mJsBridge.callJavaScriptFunction("window.jsHooks.uploadPicture($progressJson)", null)
                } else {
                    val progressJson = buildProgressJsonById(uri.hashCode(), 0, "", -1)
                    mJsBridge.callJavaScriptFunction("window.jsHooks.uploadPicture($progressJson)", null)
                    view?.setToolbarVisible(false)
                }
            }

            override fun onAllComplete() {
                mediaInserted = false
                view?.setToolbarVisible(false)
            }

            override fun onFailure(index: Int, errorMsg: String?) {
                val uri = uris[index]
                val progressJson = buildProgressJsonById(uri.hashCode(), 0, "", -1)
                mJsBridge.callJavaScriptFunction("window.jsHooks.uploadPicture($progressJson)", null)
                view?.setToolbarVisible(false)
            }
        })
    }

    fun showPictures(uris: Array<String>?) {
        if (uris == null) return
        view?.showImages(uris)
    }

    fun showSubmitState(ready: Boolean?) {
        view?.showCompleteState(ready);
    }

    /**
     * Chooses parameters by postMode. Mode 2 ignores title and content and reads editPostDetail
     * instead, which publish updates just before this call.
     */
    private fun buildParams(title: String, content: String, voteDetail: VoteDetail?): MutableMap<String, String> {
        return when (postMode) {
            1 -> buildPostParams(title, content, voteDetail)
            2 -> buildEditParams()
            3, 4 -> buildReplyParams(content)
            else -> HashMap()
        }
    }

    private fun buildPostParams(title: String, content: String, voteDetail: VoteDetail?): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        // postType is "1" for rich text and "0" otherwise.
        params["postType"] = (if (richText) 1 else 0).toString()
        params["boardId"] = boardId.toString()
        params["postSubject"] = title
        params["postBody"] = content
        if (channelId > 0) {
            params["channelId"] = channelId.toString()
        } else {
            params["channelId"] = "-1"
        }
        // Only the fields above are passed to signPostRequestParam. agreeVideo, requireLevel and
        // voteId are added to its returned map afterwards, so they are not part of its input.
        val signMap = AlgorithmUtils.signPostRequestParam(params)
        signMap["agreeVideo"] = agreeVideo.toString()
        signMap["requireLevel"] = requireLevel.toString()
        voteDetail?.let {
            signMap["voteId"] = voteDetail.voteId.toString()
        }
        return signMap
    }

    /**
     * Returns an empty map while editPostDetail is null, for example before loadEditDetail has
     * delivered. These parameters are not passed through signPostRequestParam.
     */
    private fun buildEditParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        editPostDetail?.let {
            params["postId"] = it.postId.toString()
            params["postSubject"] = it.subject
            params["postBody"] = it.body
            params["channelId"] = channelId.toString()
            params["agreeVideo"] = agreeVideo.toString()
            params["requireLevel"] = requireLevel.toString()
            voteDetail?.let { vote ->
                params["voteId"] = vote.voteId.toString()
            }
        }
        return params
    }

    /**
     * quote is "true" only in mode 4; parentPostId stays 0 if nothing has set it.
     */
    private fun buildReplyParams(content: String): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["parentPostId"] = parentPostId.toString()
        params["postBody"] = content
        params["quote"] = (postMode == 4).toString()
        val signParams = AlgorithmUtils.signPostRequestParam(params)
        return signParams
    }

    /**
     * Draft type 0 covers new posts and 2 covers replies; every other mode makes no request. Only
     * the first returned draft is used, and isEdit is passed through to the view unchanged.
     */
    fun fetchDraft(isEdit: Boolean) {
        //Only new thread and reply, not support editing draft
        val draftType = when (postMode) {
            1 -> 0
            3, 4 -> 2
            else -> null
        }
        draftType?.let {
            subscribe(mDataManager.fetchDraftList(1, it), object : DataCallback<List<DraftItem>>() {

                override fun onNext(data: List<DraftItem>) {
                    if (data.isEmpty()) {
                        draftLoaded = false
                        view?.hideLoading()
                    } else {
                        draftLoaded = true
                        val draftItem = data[0]
                        // A draft that carries a vote starts loadVote, which sets voteDetail
                        // asynchronously after title and content are filled.
                        draftItem.voteId?.let { voteId ->
                            voteLoaded = true
                            loadVote(voteId = voteId)
                        }
                        content = draftItem.body
                        title = draftItem.subject
                        draftId = draftItem.id
                        view?.showPostStatus(isEdit, draftItem.id)
                    }
                }

                // Treats a failure the same as an empty list: the draft is not marked as loaded
                // and loading is hidden.
                override fun onError(pRestError: ApiError?): Boolean {
                    draftLoaded = false
                    view?.hideLoading()
                    return true
                }

            })
        }
    }

    /**
     * Single selection: every flag in forumDetails is cleared first, so a detail taken from that
     * list always ends up checked. boardId becomes -1 only for a detail outside the list that was
     * already checked.
     */
    fun selectForum(detail: ForumDetail) {
        forumDetails.forEach { it.checked = false }
        detail.checked = !detail.checked
        boardId = if (detail.checked) detail.boardId else -1
        view?.showTitle(detail.boardTitle)
    }

    /**
     * Emits after one second and then every five seconds, calling finishPublish on each tick until
     * the caller unsubscribes the returned Subscription. There is no observeOn, so ticks run on
     * the computation scheduler that RxJava's interval uses by default.
     */
    fun startPolling(): Subscription {
        return Observable.interval(1, 5, TimeUnit.SECONDS)
            .subscribe(
                object : Action1<Long> {
                    override fun call(t: Long?) {
                        view?.finishPublish()
                    }
                },
                Action1<Throwable> { it.printStackTrace() })
    }

    fun loadModeratorAuthority(postId: Long) {
        // Storing the id here lets later loadEditDetail and reply calls use it without passing it
        // again.
        parentPostId = postId
        mDataManager.fetchModeratorAuthority(postId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<ModeratorAuthority>(this) {

                override fun onNext(authority: ModeratorAuthority?) {
                    if (!this@PublishPresenter.isViewAttached() && authority == null) {
                        return
                    }
                    // The submit button is updated only for a non-null authority.
                    if (authority != null) {
                        view?.setSubmitButton(authority.fansNotice)
                    }
                }

                // Errors only hide the keyboard and are reported as handled.
                override fun shouldInterceptError(pRestError: ApiError): Boolean {
                    view?.hideKeyboard()
                    return true
                }

            })
    }

    /**
     * Needs parentPostId to be set first. A voteId of 0 means the post has no vote, so no vote
     * fetch starts.
     */
    fun loadEditDetail() {
        mDataManager.fetchPostBeforeEdit(parentPostId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<EditPostDetail>(this) {

                override fun onNext(detail: EditPostDetail?) {
                    editPostDetail = detail
                    detail?.voteId?.let {
                        if (it != 0L) {
                            voteLoaded = true
                            loadVote(voteId = it)
                        }
                    }
                    view?.showEditPost(detail)
                }

                override fun shouldInterceptError(pRestError: ApiError?): Boolean {
                    return false
                }

            })

    }

    /**
     * Errors are intercepted without any view feedback, and postSuccess keeps its previous value.
     */
    fun loadPostStatus() {
        mDataManager.checkVotePermission()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<Status<Void>>(this) {

                override fun onNext(status: Status<Void>?) {
                    super.onNext(status)
                    if (status != null) {
                        postSuccess = status.isSuccess
                        view?.setLoading(status.isSuccess)
                    }
                }

                override fun shouldInterceptError(pRestError: ApiError?): Boolean {
                    return true
                }

            })
    }

    /**
     * The result replaces voteDetail even when it is null; errors are shown as a warning and
     * consumed.
     */
    fun loadVote(voteId: Long) {
        mDataManager.fetchVoteData(voteId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<VoteDetail>(this) {

                override fun shouldInterceptError(pRestError: ApiError?): Boolean {
                    getView()?.showWarning(pRestError)
                    return true
                }

                override fun onNext(detail: VoteDetail?) {
                    voteDetail = detail
                    view?.showVoteDetail(detail)
                }

            })
    }

    /**
     * Mode 17 asks containsBoard whether publishing is allowed; 18 and every other value show the
     * forum groups the same way.
     */
    fun loadForums() {
        mDataManager.fetchForums()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<Forums>(this) {

                override fun onNext(forums: Forums?) {
                    if (forums != null) {
                        val items = forums.items
                        if (items != null) {
                            when (forumListType) {
                                17 -> {
                                    getView()?.setPublishEnabled(containsBoard(items))
                                }
                                18 -> {
                                    getView()?.showForumGroups(items)
                                }
                                else -> {
                                    getView()?.showForumGroups(items)
                                }
                            }
                        }
                    }
                }

                override fun shouldInterceptError(pRestError: ApiError?): Boolean {
                    return false
                }

            })
    }



    /**
     * Returns true at the first board whose boardId equals the current one and whose casePost is
     * set; groups with null boards are skipped. For example, a matching board with casePost false
     * gives false.
     */
    private fun containsBoard(forumGroups: List<ForumGroup>): Boolean {
        forumGroups.forEach { forumGroup ->
            forumGroup.boards?.let {
                forumGroup.boards?.forEach { forumDetail ->
                    if (forumDetail.boardId == boardId && forumDetail.casePost) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun clearVote() {
        voteDetail = null
    }

    /**
     * Maps postMode to a request type: 1→1, 2→3, 3 or 4→2, anything else→0. Type 2 goes to
     * replayPost and the rest to submitPost. Both paths send errors to onCompleted2 and mark them
     * handled.
     */
    private fun submitPost(fields: Map<String, String>) {
        val requestType = when (postMode) {
            1 -> 1
            2 -> 3
            3, 4 -> 2
            else -> 0
        }
        if (requestType == 2) {
            mDataManager.replayPost(fields)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<ReplayPostState>(this) {

                    override fun shouldInterceptError(pRestError: ApiError?): Boolean {
                        getView()?.onCompleted2(pRestError)
                        return true
                    }

                    override fun onNext(replayPost: ReplayPostState?) {
                        if (postMode == 3 || postMode == 4) {
                            // For replies, the body returned by the server is wrapped with the
                            // quote HTML in mode 4 so the view can show the new reply together
                            // with its quote.
                            val body = wrapWithQuote(replayPost?.postBody)
                            getView()?.releaseResult(replayPost?.item, parentPostId, body)
                        } else {
                            getView()?.releaseResult(replayPost?.item)
                        }
                    }

                })
        } else {
            mDataManager.submitPost(requestType, fields)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Long>(this) {

                    override fun shouldInterceptError(pRestError: ApiError?): Boolean {
                        getView()?.onCompleted2(pRestError)
                        return true
                    }

                    override fun onNext(id: Long?) {
                        if (postMode == 3 || postMode == 4) {
                            val postBody = wrapWithQuote(fields["postBody"])
                            getView()?.releaseResult(id, parentPostId, postBody)
                        } else {
                            getView()?.releaseResult(id)
                        }
                    }

                })
        }
    }

    /**
     * In mode 4, prepends a quote block to content; for example, username a, quote b and content c
     * give <div class="quote"><blockquote><b>a</b><br>b</blockquote></div>c. Other modes return
     * content unchanged, and null stays null.
     */
    private fun wrapWithQuote(content: String?): String? {
        val body = if (postMode == 4) {
            "<div class=\"quote\"><blockquote><b>$quoteUsername</b><br>$quoteText</blockquote></div>$content"
        } else {
            content
        }
        return body
    }

    fun publish() {
        if (boardId < 0) {
            view?.showContent("版块不能为空")
        }
        // The editor's body arrives asynchronously, so building parameters and submitting happen
        // inside this callback, not in publish itself.
        mJsBridge.callJavaScriptFunction("window.jsHooks.getBody()", object : ValueCallback<String?> {

            override fun onReceiveValue(s: String?) {
                parseBody(s)
            }

            private fun parseBody(result: String?) {
                try {
                    // A null or non-JSON result throws here and ends in the catch, so nothing is
                    // submitted and no message is shown.
                    val json = JSONObject(result)
                    val body = json.optJSONObject("body")
                    val title = body?.optString("title") ?: ""
                    val content = body?.optString("content") ?: ""
                    // Only the case where title and content are both empty is rejected; either one
                    // alone is enough to submit.
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                        getView()?.showContent("标题和内容不能为空")
                    } else {
                        // buildEditParams reads subject and body from editPostDetail, so the
                        // editor values must be copied in before buildParams runs.
                        editPostDetail?.let {
                            it.subject = title
                            it.body = content
                        }
                        val params = buildParams(title, content, voteDetail)
                        submitPost(params)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Saves only in modes 1, 3 and 4, using the same type mapping as fetchDraft. A null draftId
     * lets the server create a draft, and the returned id is kept for later saves.
     */
    private fun saveDraftContent(title: String, content: String) {
        if (submitting) return
        val type = when (postMode) {
            1 -> 0
            3, 4 -> 2
            else -> null
        }
        type?.let {
            RxHelper.subscribe(mDataManager.saveDraft(draftId, title, content, voteDetail?.voteId, it),
                object : DataCallback<DraftIdBean>() {
                    override fun onNext(data: DraftIdBean) {
                        draftId = data.id
                        view?.showPublishing()
                    }

                    override fun onError(error: ApiError?): Boolean {
                        view?.showPublishError()
                        return true
                    }

                    override fun onComplete() {
                        view?.showDraftSaved()
                    }
                })
        }
    }

    /**
     * Local title, content and vote are cleared at once, even without an id; the draftId field is
     * cleared only after the server confirms the delete.
     */
    fun deleteDraft(draftId: Long?) {

        title = null
        content = null
        voteDetail = null
        draftId?.let {
            voteDetail = null
            RxHelper.subscribe(mDataManager.deleteDraft(it), object: DataCallback<ResponseDataUnsure>() {
                // The parameter draftId shadows the field, which is why the qualified
                // this@PublishPresenter reference is needed to clear the field.
                override fun onNext(data: ResponseDataUnsure) {
                    //after deleted successfully set draftId null
                    this@PublishPresenter.draftId = null;
                }

                override fun onError(error: ApiError?): Boolean {
                    return true;
                }
            })
        }
    }

    /**
     * Passes the remaining video slots to action; for example, if MAX_VIDEO_COUNT were 9 and the
     * editor held 2 videos, action would receive 7.
     */
    fun queryVideoCount(action: (Int) -> Unit) {
        mJsBridge.callJavaScriptFunction("window.jsHooks.getVideoData()", object : ValueCallback<String?> {

            override fun onReceiveValue(value: String?) {
                parseVideoCount(value)
            }

            private fun parseVideoCount(result: String?) {
                // A blank result or the literal text "null" from the WebView counts as zero
                // videos.
                val videoCount = if (result.isNullOrBlank() || result == "null") {
                    0
                } else {
                    val body = JSONObject(result).getJSONObject("videoData")
                    // videoTotalNum is read as a string and parsed; a missing key or non-numeric
                    // text throws, and nothing here catches it.
                    body.getString("videoTotalNum").toInt()
                }
                action.invoke(AppConstants.MAX_VIDEO_COUNT - videoCount)
                ready = videoCount > 0
            }
        })
    }

    /**
     * title becomes the focus flag. index is compared by equality with the Int 1, so only an Int 1
     * selects "title"; a Long or Double 1 selects "content".
     */
    fun focusEditor(title: Boolean, index: Number) {
        val s = "{" +
            "\"code\": 200," +
            "\"data\": {" +
            "\"focus\": $title," +
            "\"cursor\": \"${if (index == 1) "title" else "content"}\"" +
            "}" +
            "}"
        mJsBridge.callJavaScriptFunction("window.jsHooks.focus($s)", null)
    }

    /**
     * Reads the body the same way as publish, but instead of submitting it runs the sensitive-word
     * check and hands title, content and the flagged words to the view.
     */
    fun fetchBodyForSaving() {
        mJsBridge.callJavaScriptFunction("window.jsHooks.getBody()", object : ValueCallback<String?> {
            override fun onReceiveValue(s: String?) {
                parseBody(s)
            }

            private fun parseBody(result: String?) {
                try {
                    val json = JSONObject(result)
                    val body = json.optJSONObject("body")
                    val title = body?.optString("title") ?: ""
                    val content = body?.optString("content") ?: ""
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                        getView()?.showContent("标题和内容不能为空")
                    } else {
                        // check the text for sensitive words before publishing
                        subscribe(mDataManager.verifySensitiveWords(title, content), object : DataCallback<VerifyWordResult>() {
                            override fun onNext(t: VerifyWordResult) {
                                view?.showSelectedImages(title, content, t.highWords)
                            }

                            override fun onError(error: ApiError?): Boolean {
                                view?.onCompleted2(error)
                                return true
                            }
                        })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * On success, voteDetail becomes a VoteDetail built only from the new voteId. An error is
     * intercepted and shown as a warning only when its code is 200; otherwise default handling
     * applies.
     */
    fun createVote(voteTitle: String, voteType: Int, items: List<String>) {
        mDataManager.createVote(voteTitle, voteType, items)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<VoteResult>(this) {

                override fun onNext(result: VoteResult?) {
                    if (result != null) {
                        voteDetail = VoteDetail(result.voteId)
                    }
                    view?.showVoteResult(result)
                }

                override fun shouldInterceptError(pRestError: ApiError?): Boolean {
                    if (pRestError != null && pRestError.code == 200) {
                        view?.showWarning(pRestError)
                        return true
                    }
                    return false
                }

            })
    }

    /**
     * Only ids held in videoIds are reported, wrapped as a one-element array under data.id.
     */
    fun onVideoUploadError(videoId: String) {
        when {
            videoIds.contains(videoId) -> {
                val errorJson = "{\"code\": 200,\"data\": {\"id\": [${JSONObject.quote(videoId)}]}}"
                AppLogger.error("PublishVideoService", errorJson)
                mJsBridge.callJavaScriptFunction("window.jsHooks.uploadVideoError($errorJson)", null)
            }
        }
    }

    /**
     * Only finalId 1 has an effect: the first matching id is removed from videoIds, and in edit
     * mode the view's local path for an id it still tracks is stored in videoImages before the
     * view deletes the video.
     */
    fun removeVideo(id: String, finalId: Int) {
        when (finalId) {
            1 -> {
                val exists = videoIds.indexOf(id)
                if (exists > -1) {
                    videoIds.removeAt(exists)
                }
                if (postMode == 2) {
                    getView()?.let {
                        if (it.containsTask(id)) {
                            val imagePath = it.getLocalPath(id)
                            imagePath?.let { path ->
                                videoImages.put(id, path)
                            }
                        }
                    }
                }
                view?.deleteVideo(id)
            }
        }
    }

    fun autoSave(context: Context) {
        // Returns early only when both flags are set; submitting alone still reaches
        // saveDraftContent, which then returns itself.
        if (submitting && draftLoaded) return
        if (postMode != 2 && postMode != 5 && postMode != 6) {

            mJsBridge.callJavaScriptFunction("window.jsHooks.getBody()", object : ValueCallback<String?> {

                override fun onReceiveValue(s: String?) {
                    parseBody(s)
                }

                private fun parseBody(result: String?) {
                    // An empty result or the literal "null" from the WebView ends the save
                    // attempt.
                    if (result.isNullOrBlank() || result == "null") return
                    try {
                        val json = JSONObject(result)
                        val body = json.optJSONObject("body")
                        val title = body?.optString("title") ?: ""
                        val content = body?.optString("content") ?: ""
                        // Rich text is saved only when content is non-empty and differs from the
                        // template, and its title is ignored; plain text is saved when either
                        // title or content is non-empty; a vote always forces a save. For example,
                        // an unedited rich-text template with a title saves only if a vote exists.
                        val saveFlag = (richText && !TextUtils.equals(defaultContentTemplate(), content) && !TextUtils.isEmpty(content)) || (!richText && (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(title))) || voteDetail != null
                        if (saveFlag) {
                            saveDraftContent(title, content)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    fun showKeyboard() {
        view?.showKeyboard()
    }

    fun showVideoPanel() {
        view.clearDraft()
    }

    fun setKeyboardVisible(isVisible: Boolean) {
        view.setUploading(isVisible)
    }

    fun showProgress() {
        view?.setWordLimit(progress)
    }

    /**
     * Forwards to the view on the first call only; later calls do nothing.
     */
    fun showHintOnce() {
        if (!hintShown) {
            hintShown = true
            view?.insertSelectedVideos()
        }
    }

    fun dismissHint() {
        view?.showKeyboard()
    }

    fun refreshPage() {
        view?.saveDraft()
    }

    companion object

}
