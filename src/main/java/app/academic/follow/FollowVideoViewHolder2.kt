/*
 * Binds a followed user's video post in the follow feed. The base class fills the user and stats
 * areas, and this holder then sets the title, an optional body and the inline player. The player
 * gets list screen mode, size, corner radius, content ids from the post URL, its source, a cover
 * and then permission state. Only permitted posts get play and cover click handlers, which pass
 * the item and its current position to the listener. A player event callback turns start, replay
 * and end events into page analytics keyed by the post's entityId.
 */
package app.academic.follow

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.PageEvent
import app.util.gone
import app.util.visible
import app.util2.DensityUtils
import app.util2.StringValidator
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.post.videoplayer.DxyVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayerUtils
import cn.sylatec.idxyer.post.videoplayer.ScreenType
import image.ImageLoader

class FollowVideoViewHolder2(itemView: View) : BaseAcademicViewHolder(itemView) {

    private val titleText: TextView
    private val contentText: TextView
    val videoPlayer: DxyVideoPlayer

    init {
        initUserHolder(itemView)
        initStatsHolder(itemView)
        titleText = itemView.findViewById(R.id.item_follow_title_tv)
        contentText = itemView.findViewById(R.id.item_follow_content_tv)
        videoPlayer = itemView.findViewById(R.id.item_video_post_player)
    }

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        super.bindItem(item)
        item ?: return
        titleText.text = WebTextUtils.toSpanned(item.title)
        // The body goes through StringValidator.stripWhitespace, and the view is hidden when the
        // result is null or empty. It is shown only for text that survives that step.
        val appSimpleBody = StringValidator.stripWhitespace(item.appSimpleBody)
        if (!TextUtils.isEmpty(appSimpleBody)) {
            contentText.text = WebTextUtils.toSpanned(appSimpleBody)
            contentText.visible()
        } else {
            contentText.gone()
        }
        // When the item has no video the bind ends here, so none of the player calls below run for
        // that item.
        val video = item.video ?: return
        // This is called on the JZVideoPlayer class, not on this instance, so it sets list mode
        // for the player type rather than for this row alone.
        JZVideoPlayer.setScreenMode(ScreenType.LIST)
        videoPlayer.setVideoSize(item.videoSize)
        // Converts a 4 dp corner radius to pixels using this context's screen density.
        videoPlayer.setVideoRadius(DensityUtils.dp(itemView.context, 4f))
        videoPlayer.bindVideo(UrlMatcher.getContentId(item.url), UrlMatcher.getContentType(item.url), item.url, item.rdna)
        videoPlayer.setUp(video.videoUrl, 1)
        videoPlayer.setVideoDuration(item.videoDurationMs)

        if (!TextUtils.isEmpty(video.cover)) {
            ImageLoader.with(itemView.context).load(video.cover)
                    .placeholder(R.drawable.default_image)
                    .into(videoPlayer.coverImage)
            videoPlayer.showCover(true)
        } else {
            videoPlayer.coverImage.setImageResource(R.drawable.img_load)
            videoPlayer.showCover(true)
        }
        item.postPerm?.apply { videoPlayer.setUpPermission(this) }
        // Both listeners are cleared for items that are not permitted, so a recycled holder cannot
        // keep handlers from an earlier permitted post.
        if (item.isPermit) {
            videoPlayer.playButton.setOnClickListener {
                // layoutPosition is read at click time, so the position stays current even if rows
                // have moved since binding.
                listener?.onUpdateItemAvatar(item, layoutPosition)
                videoPlayer.showCover(true)
            }
            videoPlayer.coverImage.setOnClickListener {
                listener?.onUpdateItemAvatar(item, layoutPosition)
                videoPlayer.showCover(true)
            }
        } else {
            videoPlayer.playButton.setOnClickListener(null)
            videoPlayer.coverImage.setOnClickListener(null)
        }

        // 按播放器事件类型上报开始/结束播放
        videoPlayer.setUserEvent { kind, result, data, position, args ->
            when (kind) {
                // Reports the full duration as currentTime. Millisecond values are divided by
                // 1000, so 125000 ms becomes 125.
                6 -> {
                    PageEvent.newBuilder("app_e_video_click_end", "app_p_tag_channel_nontag").setRm("follow").setObjId(item.entityId.toString()).setExt(
                            mapOf(
                                    "videoId" to "",
                                    "currentTime" to item.videoDurationMs / 1000,
                                    "duration" to item.videoDurationMs / 1000
                            )
                    ).send()
                }
                0 -> {
                    PageEvent.newBuilder("app_e_video_click_start", "app_p_tag_channel_nontag").setRm("follow").setObjId(item.entityId.toString()).setExt(
                            mapOf(
                                    "videoId" to "",
                                    "startagain" to false
                            )
                    ).send()
                }
                // Sends the same start event as kind 0, but with startagain set to true.
                2 -> {
                    //重新播放的时候调用
                    PageEvent.newBuilder("app_e_video_click_start", "app_p_tag_channel_nontag").setRm("follow").setObjId(item.entityId.toString()).setExt(
                            mapOf(
                                    "videoId" to "",
                                    "startagain" to true
                            )
                    ).send()
                }
                // Unlike kind 6, currentTime here comes from PlayerUtils.currentPosition(). Any
                // other kind sends nothing.
                3 -> {
                    PageEvent.newBuilder("app_e_video_click_end", "app_p_tag_channel_nontag").setRm("follow").setObjId(item.entityId.toString()).setExt(
                            mapOf(
                                    "videoId" to "",
                                    "currentTime" to PlayerUtils.currentPosition() / 1000,
                                    "duration" to item.videoDurationMs / 1000
                            )
                    ).send()
                }
            }
        }
    }

    companion object {
        fun create(viewGroup: ViewGroup): FollowVideoViewHolder2 {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_interested_in_user_video, viewGroup, false)
            return FollowVideoViewHolder2(itemView)
        }
    }
}
