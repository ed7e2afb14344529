/*
 * Binds one post from a subject detail screen's post list into a recycled row, showing either an
 * inline video player, a single image or neither, plus the author, title, summary and formatted
 * counts. The adapter creates rows through the companion create and calls bind for each position.
 * bind stores the chosen entry in postList, which PostClickListener reads again when the row is
 * tapped. Nested listeners take the post and this holder: taps on the player's start button or
 * cover open PostVideoActivity, and player callbacks become PageEvent tracking calls.
 */
package subject.adapter

import android.text.TextUtils
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.image.NumberFormatUtils
import app.util.gone
import app.util.loadCircle
import app.util.loadLabelRound
import app.util.visible
import app.util2.DensityUtils

import analytics.PageEvent

import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.videodetail.PostVideoActivity
import cn.sylatec.idxyer.post.videoplayer.DxyVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayerCallback
import cn.sylatec.idxyer.post.videoplayer.ScreenType
import cn.sylatec.idxyer.subject.biz.detail.SubjectActionListener
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailPresenter
import cn.sylatec.idxyer.subject.data.model.SubjectDetailPostList
import cn.sylatec.idxyer.widget.AboutNumberView

class SubjectVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set on each bind and read later by PostClickListener, so a tap acts on whatever entry the
     * holder shows at that moment.
     */
    private var postList: SubjectDetailPostList? = null

    /**
     * Assigned by the owner; while it is null, row taps do nothing.
     */
    var callback: SubjectActionListener? = null

    fun bind(presenter: SubjectDetailPresenter, position: Int) {
        // With no posts the row is collapsed and left otherwise untouched.
        if (presenter.posts.size <= 0) {
            itemView.gone()
            return
        }

        // When relatedTops is non-empty, adapter positions from 3 on map one back into posts, so
        // position 3 reads posts[2]; positions 0 to 2 map directly.
        postList = if (presenter.relatedTops.isNotEmpty() && position >= 3) {
            presenter.posts[position - 1]
        } else {
            presenter.posts[position]
        }
        itemView.visible()

        // The divider is reset to visible first because holders are reused, and an earlier bind
        // may have hidden it.
        itemView.findViewById<View>(R.id.line_view).visibility = View.VISIBLE

        if (presenter.relatedTops.isNotEmpty() && presenter.posts.isNotEmpty()) {
            // The divider is hidden on the last row of the first min(size, 3) posts for types 0
            // and 3, and for type 1 only when specialUser is set. For example, with 2 posts,
            // position 1 gives 1 + 1 == 2 and hides it.
            if (presenter.detail?.type == 0 && position + 1 == minOf(presenter.posts.size, 3)) {
                itemView.findViewById<View>(R.id.line_view).visibility = View.INVISIBLE
            } else if (presenter.detail?.type == 3 && position + 1 == minOf(presenter.posts.size, 3)) {
                itemView.findViewById<View>(R.id.line_view).visibility = View.INVISIBLE
            } else if (presenter.detail?.type == 1 && presenter.specialUser != null && position + 1 == minOf(presenter.posts.size, 3)) {
                itemView.findViewById<View>(R.id.line_view).visibility = View.INVISIBLE
            }
        }

        // Returning here leaves the row visible but keeps the content from its previous bind.
        val postList = this.postList ?: return
        val post = postList.post ?: return

        if (post.stick) {
            itemView.findViewById<ImageView>(R.id.item_top_label_iv).visible()
        } else {
            itemView.findViewById<ImageView>(R.id.item_top_label_iv).gone()
        }

        if (postList.isNewCollection) {
            itemView.findViewById<ImageView>(R.id.iv_new_collection).visible()
        } else {
            itemView.findViewById<ImageView>(R.id.iv_new_collection).gone()
        }

        val postUser = post.postUser
        if (postUser != null) {
            // A blank nickname falls back to the username; with no postUser, the name and avatar
            // views keep their earlier values.
            if (!postUser.nickname.isBlank()) {
                itemView.findViewById<TextView>(R.id.item_from_tv).text = postUser.nickname
            } else {
                itemView.findViewById<TextView>(R.id.item_from_tv).text = postUser.username
            }
            itemView.findViewById<ImageView>(R.id.item_avatar_iv).loadCircle(postUser.avatar)
        }
        itemView.findViewById<TextView>(R.id.item_post_title_tv).text = post.subject
        if (!TextUtils.isEmpty(post.simpleBody)) {
            itemView.findViewById<TextView>(R.id.item_post_content_tv).text = post.simpleBody
            itemView.findViewById<TextView>(R.id.item_post_content_tv).visible()
        } else {
            itemView.findViewById<TextView>(R.id.item_post_content_tv).gone()
        }
        // Reads, votes and replies each go through format2K before display.
        itemView.findViewById<AboutNumberView>(R.id.item_about_number_tv).updateCounts(
                NumberFormatUtils.format2K(post.reads),
                NumberFormatUtils.format2K(post.votes),
                NumberFormatUtils.format2K(post.replies))

        if (postList.hasVideo()) {
            // 视频
            itemView.findViewById<DxyVideoPlayer>(R.id.item_post_video).apply {
                visible()
                itemView.findViewById<ImageView>(R.id.item_post_image_iv).gone()
                // The corner radius is 4dp, converted to pixels for this context.
                videoRadius = DensityUtils.dp2px(itemView.context, 4f)
                videoSize = postList.getVideoSize()
                // 先以空数据重置播放器
                setUp(null, 0,
                        null, 0)
                // The URL comes from getPostList, which yields an empty string when the entry has
                // no usable video URL.
                setUp(getPostList(postList), 1)
                JZVideoPlayer.setScreenMode(ScreenType.LIST)
                videoDuration = postList.getVideoDurationMs()
                videoPlayCount = post.reads
                // hasPostVideos checks the list and its first cover, which makes the non-null
                // assertion on the next line hold.
                if (hasPostVideos(post.postVideos)) {
                    com.bumptech.glide.Glide.with(itemView.context)
                            .load(post.postVideos!!.first().cover)
                            .placeholder(R.drawable.default_image)
                            .into(coverImage)
                } else {
                    coverImage.setImageResource(R.drawable.img_load)
                }
                coverVisible = true
                setUpPermission(post.postPerm)

                // Without permission both click listeners are cleared, so a recycled holder cannot
                // keep a listener that opens an earlier post.
                if (post.postPerm.isPermit) {
                    startButton.setOnClickListener(PostVideoClickListener(post, postList, this@SubjectVideoViewHolder))
                    coverImage.setOnClickListener(CoverClickListener(post, postList, this@SubjectVideoViewHolder))
                } else {
                    startButton.setOnClickListener(null)
                    coverImage.setOnClickListener(null)
                }

                // 视频播放事件统计
                postList.getVideo()?.let {
                    setUserEvent(VideoEventListener(it, post, postList, this@SubjectVideoViewHolder))
                }
            }
        } else {
            // Non-video rows hide the player and show at most the first image.
            itemView.findViewById<DxyVideoPlayer>(R.id.item_post_video).gone()
            if (postList.hasImage()) {
                // 图片
                itemView.findViewById<ImageView>(R.id.item_post_image_iv).visible()
                // Only the first image is loaded, and the code assumes postImages is non-null
                // whenever hasImage is true.
                itemView.findViewById<ImageView>(R.id.item_post_image_iv).loadLabelRound(post.postImages!!.first().url)
            } else {
                itemView.findViewById<ImageView>(R.id.item_post_image_iv).gone()
            }
        }

        // The whole row is clickable whatever the media type.
        itemView.setOnClickListener(PostClickListener(post, postList, this@SubjectVideoViewHolder))
    }

    /**
     * Returns the first video's URL when it is non-empty, otherwise an empty string, including
     * when the list or its video is null.
     */
    private fun getPostList(list: SubjectDetailPostList?): String? {
        list?.getVideo()?.let {
            if (!TextUtils.isEmpty(it.videoUrl)) return it.videoUrl
        }
        return ""
    }

    /**
     * True only when the list exists, has at least one entry and the first entry's cover is
     * non-empty.
     */
    private fun hasPostVideos(list: List<SubjectDetailPostList.Post.PostVideos>?): Boolean {
        return list != null && list.isNotEmpty() && !TextUtils.isEmpty(list.first().cover)
    }

    /**
     * Sends the post id to the callback: onPushChanged when the currently bound entry has video,
     * otherwise onFollowChanged.
     */
    private class PostClickListener(
            private val post: SubjectDetailPostList.Post,
            private val list: SubjectDetailPostList,
            private val holder: SubjectVideoViewHolder
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            // This checks the holder's current postList rather than the list captured at
            // construction.
            if (holder.postList!!.hasVideo()) {
                holder.callback?.onPushChanged(post.id)
            } else {
                holder.callback?.onFollowChanged(post.id)
            }
        }
    }

    /**
     * Turns player event codes into PageEvent tracks for page app_p_spzone, module video, with the
     * post id as page id.
     */
    private class VideoEventListener(
            private val videos: SubjectDetailPostList.Post.PostVideos,
            private val post: SubjectDetailPostList.Post,
            private val list: SubjectDetailPostList,
            private val holder: SubjectVideoViewHolder
    ) :
            PlayerCallback {

        /**
         * Only codes 0, 2, 6 and 13 are tracked, and every other code is ignored. A null videoId
         * is sent as an empty string.
         */
        override fun sendEvent(eventType: Int, arg1: Int, data: Any?, extra: Int, vararg args: Any?) {
            when (eventType) {
                // Codes 2 and 0 both send the start event and differ only in startagain, which is
                // true here and false under 0.
                2 -> {
                    val videoId = videos.videoId?.toString() ?: ""
                    PageEvent.newBuilder("app_e_video_click_start", "app_p_spzone")
                            .setModule("video")
                            .setPageId(post.id.toString())
                            .setParams(mapOf("videoId" to videoId,
                                    "startagain" to true))
                            .track()
                }
                13 -> {
                    val videoId = videos.videoId?.toString() ?: ""
                    // The playing position is divided by 1000, so 95000 becomes 95.
                    val currentTime = holder.itemView.findViewById<DxyVideoPlayer>(R.id.item_post_video)
                            .currentPositionWhenPlaying / 1000
                    PageEvent.newBuilder("app_e_video_click_ott", "app_p_spzone")
                            .setModule("video")
                            .setPageId(post.id.toString())
                            .setParams(mapOf(
                                    "videoId" to videoId,
                                    "currentTime" to currentTime
                            ))
                            .track()
                }
                0 -> {
                    val videoId = videos.videoId?.toString() ?: ""
                    PageEvent.newBuilder("app_e_video_click_start", "app_p_spzone")
                            .setModule("video")
                            .setPageId(post.id.toString())
                            .setParams(mapOf("videoId" to videoId,
                                    "startagain" to false))
                            .track()
                }
                // The end event also sends duration as currentTime % 180, so a currentTime of 200
                // gives 20 and one of 95 stays 95.
                6 -> {
                    val videoId = videos.videoId?.toString() ?: ""
                    val currentTime = holder.itemView.findViewById<DxyVideoPlayer>(R.id.item_post_video)
                            .currentPositionWhenPlaying / 1000

                    PageEvent.newBuilder("app_e_video_click_end", "app_p_spzone")
                            .setModule("video")
                            .setPageId(post.id.toString())
                            .setParams(mapOf(
                                    "videoId" to videoId,
                                    "currentTime" to currentTime,
                                    "duration" to
                                            currentTime % 180
                            ))
                            .track()
                }
            }
        }
    }

    /**
     * Marks the cover visible again and opens the post's video page without jumping to comments;
     * PostVideoClickListener below does the same for the start button.
     */
    private class CoverClickListener(
            private val post: SubjectDetailPostList.Post,
            private val list: SubjectDetailPostList,
            private val holder: SubjectVideoViewHolder
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            holder.itemView.findViewById<DxyVideoPlayer>(R.id.item_post_video).coverVisible = true
            PostVideoActivity.start(holder.itemView.context, post.id, locateToComment = false)
        }
    }

    private class PostVideoClickListener(
            private val post: SubjectDetailPostList.Post,
            private val list: SubjectDetailPostList,
            private val holder: SubjectVideoViewHolder
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            holder.itemView.findViewById<DxyVideoPlayer>(R.id.item_post_video).coverVisible = true
            PostVideoActivity.start(holder.itemView.context, post.id, locateToComment = false)
        }
    }

    companion object {
        /**
         * Inflates with the parent for layout parameters but does not attach, because the
         * RecyclerView adds the view itself.
         */
        fun create(viewGroup: ViewGroup): SubjectVideoViewHolder {
            return SubjectVideoViewHolder(
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_subject_video_list,
                            viewGroup, false))
        }
    }
}
