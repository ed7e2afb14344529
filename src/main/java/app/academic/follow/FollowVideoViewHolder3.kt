/*
 * Binds a video post (AcademicItemBeanUpdate) into a row inflated from item_follow_user_video. The
 * parent class binds first, then this holder sets the title and a whitespace-stripped body. When
 * the post has a video, it configures the DxyVideoPlayer's size, corner radius, content ids,
 * source, duration, cover, permission and tap handling. A PlayerCallback turns playback events
 * into PageEvent analytics, with times reported in seconds.
 */
package app.academic.follow

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.gone
import app.util.visible
import app.util2.DensityUtils
import app.util2.StringValidator
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import analytics.PageEvent
import image.ImageLoader
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.post.videoplayer.DxyVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayerCallback
import cn.sylatec.idxyer.post.videoplayer.PlayerUtils
import cn.sylatec.idxyer.post.videoplayer.ScreenType

class FollowVideoViewHolder3(itemView: View) : AcademicItemViewHolder(itemView) {

    companion object {
        fun create(viewGroup: ViewGroup): FollowVideoViewHolder3 {
            return FollowVideoViewHolder3(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_user_video, viewGroup, false))
        }
    }

    /**
     * Kotlin runs init blocks and property initializers in textual order, so these helpers run
     * before titleView, contentView and videoPlayer below are assigned.
     */
    init {
        initUserHolder(itemView)
        initStatsHolder(itemView)
    }

    private val titleView: TextView = itemView.findViewById(R.id.item_follow_title_tv)
    private val contentView: TextView = itemView.findViewById(R.id.item_follow_content_tv)
    val videoPlayer: DxyVideoPlayer = itemView.findViewById(R.id.item_video_post_player)

    override fun bindItem(update: AcademicItemBeanUpdate?) {
        // The parent binding runs before this holder's own views are filled.
        super.bindItem(update)
        update?.let {
            titleView.text= WebTextUtils.toSpanned(update.title)
            // Whitespace is stripped before the emptiness check, so a body of only blanks hides
            // the content view instead of showing an empty line.
            val result = StringValidator.stripWhitespace(update.appSimpleBody)
            if (!TextUtils.isEmpty(result)) {
                contentView.text = WebTextUtils.toSpanned(result)
                contentView.visible()
            } else {
                contentView.gone()
            }
            val video = update.video
            // With no video, none of the player setup below runs and the player keeps its previous
            // configuration.
            if (video != null) {
                // Screen mode is set through the JZVideoPlayer class, not this instance, before
                // the player is configured.
                JZVideoPlayer.setScreenMode(ScreenType.LIST)
                videoPlayer.setVideoSize(update.videoSize)
                // Corner radius of 4 dp, converted to pixels for the device density.
                videoPlayer.setVideoRadius(DensityUtils.dpToPx(itemView.context, 4f))
                // Content id and type are both parsed from the post url, then passed with the url
                // and rdna.
                val contentId = UrlMatcher.getContentId(update.url)
                val contentType = UrlMatcher.getContentType(update.url)
                videoPlayer.setContentInfo(contentId, contentType,update.url,update.rdna)
                videoPlayer.setUp(video.videoUrl, 1)
                videoPlayer.setVideoDuration(update.videoDurationMs)
                // The cover is shown either way. A non-empty url loads with default_image as
                // placeholder, while an empty one shows img_load without loading.
                if (!TextUtils.isEmpty(video.cover)){
                    ImageLoader.with(itemView.context).load(video.cover).placeholder(R.drawable.default_image)
                        .into(videoPlayer.coverImageView)
                    videoPlayer.showCover(true)
                }else{
                    videoPlayer.coverImageView.setImageResource(R.drawable.img_load)
                    videoPlayer.showCover(true)
                }
                update.postPerm?.let {
                    videoPlayer.setUpPermission(it)
                }
                // When permitted, tapping start or the cover calls onUpdateItemAvatar with the
                // position read at tap time and shows the cover again. Otherwise both listeners
                // are cleared, so a recycled row keeps no handler from an earlier permitted post.
                if (update.isPermit){
                    videoPlayer.startButton.setOnClickListener {
                        this.listener?.onUpdateItemAvatar(update, layoutPosition)
                        videoPlayer.showCover(true)
                    }

                    videoPlayer.coverImageView.setOnClickListener {
                        this.listener?.onUpdateItemAvatar(update, layoutPosition)
                        videoPlayer.showCover(true)
                    }
                } else {
                    videoPlayer.startButton.setOnClickListener(null)

                    videoPlayer.coverImageView.setOnClickListener(null)
                }
                videoPlayer.setUserEvent(object : PlayerCallback {
                    override fun sendEvent(
                        eventType: Int,
                        videoReapterFlag: Int,
                        videoType: Any?,
                        clickType: Int,
                        vararg params: Any?
                    ) {
                        // Only event types 0, 2, 3 and 6 send anything, and other types are
                        // ignored. Every event uses the same page id, "follow" as rm, entityId as
                        // object id and an empty videoId.
                        when (eventType) {
                            // first start
                            0 -> {
                                PageEvent.newBuilder("app_e_video_click_start","app_p_tag_channel_nontag")
                                    .setRm("follow")
                                    .setObjId(update.entityId.toString())
                                    .setExt(
                                        mapOf(
                                            "videoId" to "",
                                            "startagain" to false
                                        )
                                    ).send()
                            }
                            // started again
                            2 -> {
                                PageEvent.newBuilder("app_e_video_click_start","app_p_tag_channel_nontag")
                                    .setRm("follow")
                                    .setObjId(update.entityId.toString())
                                    .setExt(
                                        mapOf(
                                            "videoId" to "",
                                            "startagain" to true
                                        )
                                    ).send()
                            }
                            // played to the end
                            6 -> {
                                // Reaching the end reports the full duration as both currentTime
                                // and duration. Dividing by 1000 converts milliseconds to seconds,
                                // so 65400 ms reports 65 when the value is an integer type.
                                val duration = update.videoDurationMs / 1000
                                PageEvent.newBuilder("app_e_video_click_end","app_p_tag_channel_nontag")
                                    .setRm("follow")
                                    .setObjId(update.entityId.toString())
                                    .setExt(
                                        mapOf(
                                            "videoId" to "",
                                            "currentTime" to duration,
                                            "duration" to duration
                                        )
                                    ).send()
                            }
                            // stopped before the end
                            3 -> {
                                // currentTime is the player position when the event fires, divided
                                // by 1000 like the duration, so both are in the same unit.
                                PageEvent.newBuilder("app_e_video_click_end","app_p_tag_channel_nontag")
                                    .setRm("follow")
                                    .setObjId(update.entityId.toString())
                                    .setExt(
                                        mapOf(
                                            "videoId" to "",
                                            "currentTime" to PlayerUtils.currentPosition() / 1000,
                                            "duration" to update.videoDurationMs / 1000
                                        )
                                    ).send()
                            }
                        }
                    }


                })
            }
        }
    }
}
