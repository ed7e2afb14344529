/*
 * Extends the shared post-detail presenter for a video post. After the base class loads the post,
 * it caches the first video of the post's video list, detaches the view when that video changes
 * and requests related academic videos. The related list is cached in academicVideos and reaches
 * the view only once isAcademicVisible is set, so whichever comes second (the load or
 * showAcademicVideos) displays it. User actions call the repository or the view and send page
 * events tagged "app_p_video_detail", and getOperatingList builds the more-menu entries for the
 * post and its floors.
 */
package cn.sylatec.idxyer.post.biz.videodetail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import account.UserManager
import analytics.PageEvent
import app.error.ApiError
import app.image.ParserUtil
import app.subscriber.ErrorSubscriber
import app.util2.AppConstants
import app.util2.ToastUtils2
import app.util2.UrlMatcher
import cn.sylatec.core.model.PageBean2
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.DetailOperating
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.post.biz.detail.PostDetailPresenter
import cn.sylatec.idxyer.post.data.model.AcademicVideoBean
import cn.sylatec.idxyer.post.data.model.PostDetail
import cn.sylatec.idxyer.post.data.model.VideoInfo
import config.UrlConfig
import app.jsbridge.JsCallback
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers

class VideoDetailPresenter : PostDetailPresenter<VideoView>() {

    /**
     * Holds the first entry of the last loaded videoList; it is replaced only when a different
     * videoId arrives, and it stays set when a later load has no videos.
     */
    var videoInfo: VideoInfo? = null
        private set
    /**
     * Null until AcademicVideosSubscriber delivers a non-null list; later loads overwrite it.
     */
    var academicVideos: List<AcademicVideoBean>? = null
    // True once the page has asked for the related videos, so later loads are pushed straight to it.
    var isAcademicVisible = false
        private set

    override fun onPostDetailLoaded(detail: PostDetail?, pageInfo: PageBean2?) {
        super.onPostDetailLoaded(detail, pageInfo)

        // Nothing below runs unless the base class marked the post as loaded.
        if (!isPostLoaded) return
        when {
            // Both error branches skip the video refresh and the related-video request; only a
            // successful or other-coded result reaches the else branch.
            !apiError.status && apiError.code == 702 -> {
                view?.showVideoAt(videoIndex)
            }
            !apiError.status && apiError.code == 701 -> {
                view?.setPageState(pageState)
            }
            else -> {
                detail?.videoList?.also {
                    if (!it.isNullOrEmpty()) {
                        val info = it[0]
                        // The view is detached only when there was no cached video or the first
                        // video's id differs, so reloading the same video leaves it attached.
                        if (videoInfo == null || videoInfo!!.videoId != info.videoId) {
                            // empty or video changed
                            videoInfo = info
                            view?.detachView()
                        }
                    }
                }
                // Runs even when videoList is null or empty, in which case it requests videos for
                // the previously cached videoInfo, if any.
                loadAcademicVideos()
            }
        }
    }

    fun share() {
        view?.showSharePost(postId)

        PageEvent.newBuilder("app_e_forum_share", "app_p_video_detail")
                .setObjId(postId.toString())
                .send()
    }

    fun comment() {
        // Comment and favorite share this login gate and report code 10026 to the view instead of
        // acting.
        if (UserManager.getInstance().needLogin()) {
            view?.showErrorCode(10026)
        } else {
            view?.refreshDetail()
        }
    }

    fun favorite() {
        if (UserManager.getInstance().needLogin()) {
            view?.showErrorCode(10026)
        } else {
            // Favoriting silently does nothing when the post, its rootId or its favoriteStatus is
            // missing.
            val rootId = postInfo?.post?.rootId ?: return
            val favStatus = postInfo?.post?.favoriteStatus ?: return

            postRepository.toggleFavoritePost("${rootId}", favStatus)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FavoriteObserver(this, favStatus))

            // The share prompt and event follow only when the post was not favorited before the
            // tap, and they fire without waiting for the toggle response.
            if (!favStatus) {
                view.sharePage()

                PageEvent.newBuilder("app_e_forum_fav", "app_p_video_detail")
                        .setObjId(postId.toString())
                        .send()
            }
        }
    }

    fun dislike(type: Int) {
        // With no cached video there is no request; type is passed to both the repository call and
        // the subscriber.
        videoInfo?.apply {
            postRepository.unlikeVideo(videoId, type)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DislikeSubscriber(this@VideoDetailPresenter, type))
        }
    }

    fun openRecommendVideo(callback: JsCallback, param: JSONObject) {
        // The bridge parameter's "postId" key, or 0 when absent, is treated as the id passed to
        // showCommentState and logged as recommend_Post_Id.
        var commentId = param.optLong("postId", 0)
        view?.showCommentState(commentId)

        PageEvent.newBuilder("app_e_recommend_video", "app_p_video_detail")
                .setObjId(postId.toString())
                .setExt(mapOf("recommend_Post_Id" to commentId))
                .send()
    }


    /**
     * If the related list has not arrived yet, setting the flag makes AcademicVideosSubscriber
     * show it on arrival.
     */
    fun showAcademicVideos() {
        // 显示相关视频
        isAcademicVisible = true
        academicVideos?.also {
            view?.showRecommendVideos(it)
        }
    }

    private fun loadAcademicVideos() {
        videoInfo?.apply {
            postRepository.fetchPostVideoDetail(videoId, 3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AcademicVideosSubscriber(this@VideoDetailPresenter))
        }
    }


    /**
     * Returns true from shouldInterceptError for every ApiError, whereas DislikeSubscriber returns
     * false.
     */
    internal inner class AcademicVideosSubscriber(private var videoPresenter: VideoDetailPresenter) : ErrorSubscriber<Any>(videoPresenter) {

        override fun onNext(t: Any) {
            onVideosLoaded(t as List<AcademicVideoBean>)
        }

        override fun shouldInterceptError(error: ApiError) = true

        fun onVideosLoaded(videos: List<AcademicVideoBean>?) {
            // 缓存相关视频
            if (videos != null) {
                videoPresenter.academicVideos = videos

                if (videoPresenter.isAcademicVisible) videoPresenter.view?.showRecommendVideos(videos)
            }
        }
    }

    private inner class DislikeSubscriber(private val videoPresenter: VideoDetailPresenter, private val type: Int) : ErrorSubscriber<Any>(videoPresenter) {

        override fun onNext(t: Any) {
            onDislikeSuccess(t as Status<Void>)
        }

        override fun shouldInterceptError(error: ApiError) = false

        /**
         * On success the view's collectPost is called and the dislike event is logged against the
         * post id, not the video id.
         */
        fun onDislikeSuccess(status: Status<Void>) {
            videoPresenter.view?.collectPost()

            PageEvent.newBuilder("app_e_dislike_video", "app_p_video_detail")
                    .setObjId(videoPresenter.postId.toString())
                    .send()
        }
    }


    override fun copyLink(id: Long) {
        videoInfo?.also { video ->
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // For postId 12 and videoId 34 the URL ends with
            // "bbs/share/video?postId=12&videoId=34", prefixed by UrlConfig.h5Host; the id
            // argument is not used to build it.
            val url = "${UrlConfig.h5Host}bbs/share/video?postId=${postInfo?.post?.postId}&videoId=${video.videoId}"
            //创建剪贴数据集
            val clipData = ClipData.newPlainText(UrlConfig.topicHost, url)
            //把数据集设置（复制）到剪贴板
            clipboard.primaryClip = clipData
            ToastUtils2.showShort(context, R.string.already_copied)
        }
    }

    override fun onVote(postId: Long, voteStatus: Boolean) {
        super.onVote(postId, voteStatus)

        // The share prompt and vote event are skipped whenever voteStatus is true.
        if (voteStatus) return
        view.sharePage()

        PageEvent.newBuilder("app_e_forum_vote_topic", "app_p_video_detail")
                .setObjId(this@VideoDetailPresenter.postId.toString())
                .send()
    }

    override fun onComment(create: Boolean) {
        super.onComment(create)
        PageEvent.newBuilder("app_e_comment_video", "app_p_video_detail")
                .setObjId(postId.toString())
                .send()
    }

    /**
     * Position 1 returns the main post's menu (empty when unpublished), positions 2 and 3 return
     * moderator menus, and every other position returns null.
     */
    override fun getOperatingList(position: Int, id: Long): List<DetailOperating>? {
        when (position) {
            1 -> {
                val operatingList = ArrayList<DetailOperating>()
                if (!isPostPublished) return operatingList

                val info = postInfo
                // The current user counts as the author when the post's user id, converted to
                // Long, equals UserManager's userId.
                val result = if (info?.user != null && info.user.userId.toLong() == UserManager.getInstance().userId) {
                    // 主贴本人操作集合
                    ParserUtil.getValues(":", R.array.post_operator_self).apply {
                        // 非版主或无权限时移除第三项操作
                        if (moderatorAuth == null || !UserManager.getInstance().hasPermission(UserManager.getInstance().rights, AppConstants.TYPE_CODE10))
                            // Drops the third entry of the author's list when there is no
                            // moderatorAuth or the user lacks the TYPE_CODE10 right.
                            removeAt(2)
                    }
                } else {
                    ParserUtil.getValues(":", R.array.post_operator_other)
                }

                // Entry 17 switches to the collect-ok icon and collection_delete title when the
                // post is favorited, and entry 20 switches to look_all while onlyHost is set.
                result.forEach {
                    if (it.id == 17 && postInfo.post?.favoriteStatus == true) {
                        it.resIcon = R.drawable.more_collect_ok
                        it.resTitle = R.string.collection_delete
                    }
                    if (it.id == 20 && onlyHost) {
                        it.resIcon = R.drawable.more_landlord_ok
                        it.resTitle = R.string.look_all
                    }
                }
                return result
            }
            2 -> {
                // For positions 2 and 3, a user who is not a moderator, or a post with no
                // moderatorAuth, falls through to the null return.
                if (UserManager.getInstance().isModerator && moderatorAuth != null) {
                    val operatingList = ArrayList<DetailOperating>()
                    moderatorAuth?.apply {
                        // The list holds entry 34 only when addSpecial is set, and is otherwise
                        // returned empty.
                        if (addSpecial) operatingList.add(createOperating(34, R.drawable.more_topic, R.string.include_subject))
                    }
                    return operatingList
                }
            }
            3 -> {
                if (UserManager.getInstance().isModerator && moderatorAuth != null) {
                    val operatingList = ArrayList<DetailOperating>()
                    val fInfo = findPost(id)
                    // 判断是否是自己的楼层
                    if (fInfo?.user != null && fInfo.user.userId.toLong() == UserManager.getInstance().userId) {
                        operatingList.add(createOperating(26, R.drawable.more_mes, R.string.moderator_level_message))
                    } else {
                        // 版主操作添加
                        operatingList.add(createOperating(23, R.drawable.more_star, R.string.score))
                        operatingList.add(createOperating(24, R.drawable.more_add_d, R.string.ding_dang))
                        operatingList.add(createOperating(25, R.drawable.more_edit, R.string.edit))
                        operatingList.add(createOperating(26, R.drawable.more_mes, R.string.moderator_level_message))
                        operatingList.add(createOperating(30, R.drawable.more_del, R.string.delete))
                        // 禁言权限单独判断
                        if (moderatorAuth?.allowGag == true) {
                            operatingList.add(createOperating(31, R.drawable.more_forbid, R.string.prohibited_words))
                        }
                    }
                    return operatingList
                }
            }

        }
        return null
    }


    override fun openLink(callback: JsCallback, param: JSONObject) {
        var link = param.optString("linkUrl")
        var adId = link

        var b = PageEvent.newBuilder("app_e_post_ad_click", "app_p_video_detail")
        // The ad-click event is sent before the empty check, logging postId as the ad when the
        // link is empty.
        b.setExt(mapOf("post_id" to postId, "ad" to if (TextUtils.isEmpty(link)) postId else adId))
                .send()
        if (TextUtils.isEmpty(link)) return

        var contentType = UrlMatcher.getContentType(link)
        // Only links that UrlMatcher gives a positive content type get the second event and the
        // tracking query.
        if (contentType > 0) {
            var position = param.optInt("index")

            adId = UrlMatcher.getContentId(link)
            PageEvent.newBuilder("app_e_openclass_click_ad", "app_p_video_detail")
                    .setExt(mapOf("classType" to contentType))
                    .setObjId(adId)
                    .send()

            // "a/b" becomes "a/b?path=…&location=38&pos=2" for index 2, while "a/b?x=1" gets "&"
            // instead of "?".
            link += if (link.contains("?")) "&" else "?"
            link += "path=视频详情页-banner位&location=38&pos=$position"
        }
        // Opens the link as modified above, or unchanged when no content type matched.
        getView().openUrl(link)
    }

    /**
     * Read-only view of the base class's lockStatus.
     */
    val isLocked: Boolean
        get() = lockStatus

    /** The author or a moderator edits one of the posts shown. */
    fun editPost(postId: Long) {
        // Returns without opening the editor when no shown post has this id; the board id falls
        // back to 0 when board is null.
        val post = findPost(postId)?.post ?: return
        view?.openEditPost(postId, board?.boardId ?: 0, post.rootId)
    }
}
