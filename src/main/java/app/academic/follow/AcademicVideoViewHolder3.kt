/*
 * Follow-list row for a video post, built on AcademicPostViewHolder, whose profile and stats parts
 * are set up in init. bindItem runs the base bind, sets the title and a coloured "name：body"
 * content span, and then configures the DxyVideoPlayer. For the player it sets the list screen
 * mode, size, rounded corners, ids parsed from the post url, the video url, the duration, a
 * thumbnail and an optional permission. Play and thumbnail taps are wired only when the bean is
 * permitted. Both tap listeners forward to onUpdateItemAvatar and keep the thumbnail visible. A
 * PlayerCallback turns player event codes 0, 2, 3 and 6 into start/end analytics events keyed by
 * the post's entityId.
 */
package app.academic.follow

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.gone
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.StringValidator
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.post.videoplayer.DxyVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayerCallback
import cn.sylatec.idxyer.post.videoplayer.PlayerUtils
import cn.sylatec.idxyer.post.videoplayer.ScreenType
import image.ImageLoader
import analytics.PageEvent

class AcademicVideoViewHolder3(itemView: View) : AcademicPostViewHolder(itemView) {

  companion object {

    fun create(viewGroup: ViewGroup): AcademicVideoViewHolder3 {
      val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_interested_in_subject_video, viewGroup, false)
      return AcademicVideoViewHolder3(view)
    }
  }

  private val titleView: TextView = itemView.findViewById(R.id.item_follow_title_tv)
  private val videoPlayer: DxyVideoPlayer = itemView.findViewById(R.id.item_video_post_player)
  private val contentView: TextView = itemView.findViewById(R.id.item_follow_content_tv)

  /**
   * Runs once at construction, so the base holder's profile and stats parts are prepared before
   * the first bind.
   */
  init {
    initProfileHolder(itemView)
    initStatsHolder(itemView)
  }

  override fun bindItem(b: AcademicItemBeanUpdate?) {
    // The base bind runs even for a null bean; this method then returns early, leaving title,
    // content and player unchanged.
    super.bindItem(b)
    if (b == null) {
      return
    }

    titleView.text = b.title

    // With no user the body text is hidden.
    val user = b.user
    if (user != null) {
      // Emptiness is checked on the stripWhitespace result, and the span is built from that
      // stripped text.
      val appSimpleBody = StringValidator.stripWhitespace(b.appSimpleBody)
      if (!TextUtils.isEmpty(appSimpleBody)) {
        SpanBuilder.of("")
            .append(displayName(user))
            .color(ContextCompat.getColor(itemView.context, R.color.color_333333))
            .append("：")
            .color(ContextCompat.getColor(itemView.context, R.color.color_333333))
            .append(WebTextUtils.toSpanned(appSimpleBody))
            .color(ContextCompat.getColor(itemView.context, R.color.color_666666))
            .into(contentView)
        contentView.visible()
      } else {
        contentView.gone()
      }
    } else {
      contentView.gone()
    }

    val video = b.video
    // With no video the player is hidden and its click listeners are cleared.
    if (video != null) {
      videoPlayer.visible()
      // Set through JZVideoPlayer itself, not through this player instance, on every bind that has
      // a video.
      JZVideoPlayer.setScreenMode(ScreenType.LIST)
      videoPlayer.setVideoSize(b.videoSize)
      // The radius is 4 dp, converted to pixels for this row's context by DensityUtils.dp2px.
      videoPlayer.setVideoRadius(DensityUtils.dp2px(itemView.context, 4f))
      // The content id and content type are both parsed from the same post url, which is also
      // passed on together with rdna.
      videoPlayer.setData(UrlMatcher.getContentId(b.url), UrlMatcher.getContentType(b.url), b.url, b.rdna)
      videoPlayer.play(video.videoUrl, 1)
      videoPlayer.setVideoDuration(b.videoDurationMs)
      // A non-empty cover is loaded with default_image as placeholder; otherwise img_load is
      // shown. The thumbnail is made visible in both cases.
      if (!TextUtils.isEmpty(video.cover)) {
        ImageLoader
            .with(itemView.context)
            .load(video.cover)
            .placeholder(R.drawable.default_image)
            .into(videoPlayer.thumbImage)
        videoPlayer.setThumbVisible(true)
      } else {
        videoPlayer.thumbImage.setImageResource(R.drawable.img_load)
        videoPlayer.setThumbVisible(true)
      }

      val postPerm = b.postPerm
      // Permission is applied only when postPerm is non-null; a null value leaves the player's
      // permission setup untouched.
      if (postPerm != null) {
        videoPlayer.setUpPermission(postPerm)
      }
      // Without a permit, both tap listeners are cleared, so a recycled row does not keep the
      // listeners of an earlier permitted post.
      if (b.isPermit) {
        videoPlayer.playButton.setOnClickListener(VideoPlayClickListener(b, this, b))
        videoPlayer.thumbImage.setOnClickListener(VideoPicClickListener(b, this, b))
      } else {
        videoPlayer.playButton.setOnClickListener(null)
        videoPlayer.thumbImage.setOnClickListener(null)
      }
      // The event callback is attached whether or not the post is permitted.
      videoPlayer.setUserEvent(VideoPlayerEventListener(b, this, b))
    } else {
      videoPlayer.playButton.setOnClickListener(null)
      videoPlayer.thumbImage.setOnClickListener(null)
      videoPlayer.gone()
    }

    // layoutPosition is read when the tap happens, not when the row is bound.
    itemView.setOnClickListener { listener?.onUpdateItemAction(b, layoutPosition) }
  }

  /**
   * Falls back to username when nickname is empty or only whitespace.
   */
  private fun displayName(user: AcademicItemBeanUpdate.User): String? {
    return if (!user.nickname.isBlank()) user.nickname else user.username
  }

  /**
   * Receives the same bean twice, as update and item, and reads holder.layoutPosition at click
   * time. The tap goes to onUpdateItemAvatar, not to a play call.
   */
  class VideoPlayClickListener(private val update: AcademicItemBeanUpdate, private val holder: AcademicVideoViewHolder3, private val item: AcademicItemBeanUpdate) : View.OnClickListener {
    override fun onClick(view: View) {
      holder.listener?.onUpdateItemAvatar(item, holder.layoutPosition)
      holder.videoPlayer.setThumbVisible(true)
    }
  }

  /**
   * Behaves exactly like VideoPlayClickListener, but is attached to the thumbnail image.
   */
  class VideoPicClickListener(private val update: AcademicItemBeanUpdate, private val holder: AcademicVideoViewHolder3, private val item: AcademicItemBeanUpdate) : View.OnClickListener {
    override fun onClick(view: View) {
      holder.listener?.onUpdateItemAvatar(item, holder.layoutPosition)
      holder.videoPlayer.setThumbVisible(true)
    }
  }

  /**
   * Uses item for the entityId object id and update for the duration, which are the same bean as
   * bound. Only the event code is read; code, url, screen and exts are ignored.
   */
  class VideoPlayerEventListener(private val update: AcademicItemBeanUpdate, private val holder: AcademicVideoViewHolder3, private val item: AcademicItemBeanUpdate) : PlayerCallback {

    override fun sendEvent(event: Int, code: Int, url: Any?, screen: Int, vararg exts: Any) {
      // Codes other than 0, 2, 3 and 6 send nothing. videoId is always sent as an empty string.
      when (event) {
        // playback started
        0 -> PageEvent
            .newBuilder("app_e_video_click_start", "app_p_tag_channel_nontag")
            .setRm("follow")
            .setObjId(item.entityId.toString())
            .setExt(mapOf("videoId" to "",
                "startagain" to false))
            .send()
        // playback started again
        2 -> {
          // Same start event as code 0, differing only in startagain being true.
          PageEvent.newBuilder("app_e_video_click_start", "app_p_tag_channel_nontag")
              .setRm("follow")
              .setObjId(item.entityId.toString())
              .setExt(mapOf("videoId" to "",
                  "startagain" to true))
              .send()
        }
        // playback stopped at the current position
        3 -> PageEvent.newBuilder("app_e_video_click_end", "app_p_tag_channel_nontag")
            .setRm("follow")
            .setObjId(item.entityId.toString())
            .setExt(
                mapOf("videoId" to "",
                    "currentTime" to PlayerUtils.getCurrentTime() / 1000,
                    "duration" to update.videoDurationMs / 1000))
            .send()
        // playback finished
        6 -> {
          // E.g. 95000 ms becomes 95 after integer division.
          val durationSeconds = update.videoDurationMs / 1000
          // A finished video reports currentTime equal to duration instead of querying
          // PlayerUtils, as code 3 does.
          PageEvent.newBuilder("app_e_video_click_end", "app_p_tag_channel_nontag")
              .setRm("follow")
              .setObjId(item.entityId.toString())
              .setExt(
                  mapOf("videoId" to "",
                      "currentTime" to durationSeconds,
                      "duration" to durationSeconds))
              .send()
        }
      }
    }
  }
}
