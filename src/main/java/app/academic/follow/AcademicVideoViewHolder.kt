/*
 * Fills one list row for an academic recommendation item that carries a video, and sends analytics
 * events about it. bindItem is the single entry point. It shows the title and author, sets up the
 * inline player with its cover and permission-gated start actions, shows optional rich-text
 * content and a reply count, and ends by sending two course exposure events. The holder is reused
 * across items, so most view state is set on both branches of each check. Exposure events fire on
 * every bind, so rebinding the same row sends them again.
 */
package app.academic.follow

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.image.NumberFormatter
import image.ImageLoader
import collection.MapUtils
import pair.PairUtils
import app.text.StringUtils
import app.util.gone
import app.util.loadCircle
import app.util.visible
import app.util2.DensityUtils
import app.util2.StringValidator
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R.id as viewId
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.videoplayer.DxyVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayerCallback
import cn.sylatec.idxyer.post.videoplayer.PlayerUtils
import cn.sylatec.idxyer.post.videoplayer.ScreenType
import analytics.PageEvent

class AcademicVideoViewHolder(itemView: View) : AcademicItemHolder2(itemView) {

  companion object {
    /**
     * The row is inflated without attaching it to the parent; the list attaches it when the holder
     * is used.
     */
    fun create(viewGroup: ViewGroup): AcademicVideoViewHolder {
      val context = LayoutInflater.from(viewGroup.context)
      return AcademicVideoViewHolder(context.inflate(R.layout.item_recommend_video_post, viewGroup, false))
    }
  }

  /**
   * Views are looked up once per holder and reused for every item it later binds.
   */
  private val titleView = itemView.findViewById<TextView>(viewId.item_video_post_title_tv)
  private val nicknameView = itemView.findViewById<TextView>(viewId.item_video_post_nickname_tv)
  private val honorView = itemView.findViewById<ImageView>(viewId.item_video_post_user_honor_tv)
  private val avatarView = itemView.findViewById<ImageView>(viewId.item_video_post_avatar_iv)
  private val player = itemView.findViewById<DxyVideoPlayer>(viewId.item_video_post_player)
  private val contentView = itemView.findViewById<TextView>(viewId.item_video_post_content_tv)
  private val viewCountView = itemView.findViewById<TextView>(viewId.item_video_post_view_count_tv)
  private val favorCountView = itemView.findViewById<TextView>(viewId.item_video_post_favor_count_tv)
  private val replyCountView = itemView.findViewById<TextView>(viewId.item_video_post_reply_count_tv)
  private val dislikeView = itemView.findViewById<ImageView>(viewId.item_video_post_dislike_iv)
  private val subjectLayout = itemView.findViewById<LinearLayout>(viewId.item_video_post_subject_ll)

  override fun bindItem(bean: AcademicItemBean?) {
    // A null bean returns early and leaves whatever the previous bind showed.
    if (bean == null) {
      return
    }
    titleView.text = bean.title
    val user = bean.user
    // When user is null, the nickname and avatar keep the values from an earlier item bound to
    // this holder.
    if (user != null) {
      // An empty nickname falls back to the username.
      if (!StringUtils.isEmpty(user.nickname)) {
        nicknameView.text = user.nickname
      } else {
        nicknameView.text = user.username
      }

      avatarView.loadCircle(user.avatar)
    }

    // This is called on the class rather than on this player, before the player is configured.
    JZVideoPlayer.setScreenMode(ScreenType.LIST)
    player.setVideoSize(bean.videoSize)
    player.setVideoRadius(DensityUtils.dpToPx(itemView.context, 4f))
    // The source is cleared before setUp attaches this item's video URL, so setup starts from an
    // empty source.
    player.resetSource(null, 0, null, 0)
    player.setUp(bean.videoUrl, 1)
    player.setVideoDuration(bean.videoDurationMs)

    // A cover URL loads into the thumb with a placeholder, and a missing one shows a fixed image;
    // the thumb is shown either way.
    if (!TextUtils.isEmpty(bean.videoCoverUrl)) {
      ImageLoader.with(itemView.context)
          .load(bean.videoCoverUrl)
          .placeholder(R.drawable.default_image)
          .into(player.thumbImageView)

      player.showThumb(true)
    } else {
      player.thumbImageView.setImageResource(R.drawable.img_load)
      player.showThumb(true)
    }

    // player permission
    player.setUpPermission(bean.permission)
    // Start button and thumb only start playback when permission.status is true; otherwise both
    // listeners are cleared so a reused holder drops the earlier item's start action.
    if (bean.permission.status) {
      player.startButton.setOnClickListener { player.startVideo() }
      player.thumbImageView.setOnClickListener { player.startVideo() }
    } else {
      player.startButton.setOnClickListener(null as View.OnClickListener?)
      player.thumbImageView.setOnClickListener(null as View.OnClickListener?)
    }

    // player event callback
    player.setUserEvent(object : PlayerCallback {
      // Codes 0 and 2 send a start event, with startagain false and true respectively; codes 3 and
      // 6 send an end event; any other code sends nothing.
      override fun sendEvent(eventType: Int, position: Int, extra: Any?, frequency: Int, vararg args: Any?) {
        when (eventType) {
          0 -> {
            PageEvent.newBuilder("app_e_video_click_start", "app_p_tag_channel_nontag")
                .setRm("recommend")
                .setObjId(bean.entityId)
                .setExt(MapUtils.toMap(PairUtils.pairOf("videoId", ""),
                    PairUtils.pairOf("startagain", false)))
                .send()
          }
          6 -> {
            // For code 6 both currentTime and duration are the full length; 95,400 ms becomes 95
            // by integer division.
            val duration = bean.videoDurationMs / 1000
            PageEvent.newBuilder("app_e_video_click_end", "app_p_tag_channel_nontag")
                .setRm("recommend")
                .setObjId(bean.entityId)
                .setExt(MapUtils.toMap(
                    PairUtils.pairOf("videoId", ""),
                    PairUtils.pairOf("currentTime", duration),
                    PairUtils.pairOf("duration", duration)))
                .send()
          }
          // Code 3 reads the playback position when the callback runs; 42,800 ms gives currentTime
          // 42.
          3 -> {
            PageEvent.newBuilder("app_e_video_click_end", "app_p_tag_channel_nontag")
                .setRm("recommend")
                .setObjId(bean.entityId)
                .setExt(MapUtils.toMap(
                    PairUtils.pairOf("videoId", ""),
                    PairUtils.pairOf("currentTime", PlayerUtils.currentPosition() / 1000),
                    PairUtils.pairOf("duration", bean.videoDurationMs / 1000)))
                .send()
          }
          2 -> {
            PageEvent.newBuilder("app_e_video_click_start", "app_p_tag_channel_nontag")
                .setRm("recommend")
                .setObjId(bean.entityId)
                .setExt(MapUtils.toMap(PairUtils.pairOf("videoId", ""),
                    PairUtils.pairOf("startagain", true)))
                .send()
          }
        }
      }

    })

    // Content that is blank after stripping whitespace hides the view instead of showing an empty
    // area.
    val realContent = StringValidator.stripWhitespace(bean.content)
    if (!TextUtils.isEmpty(realContent)) {
      val text = WebTextUtils.toSpanned(realContent)
      contentView.text = text
      visible(contentView)
    } else {
      gone(contentView)
    }

    // This field shows the recommendation type text rather than a count; favor count, subject and
    // honor are always hidden in this row.
    viewCountView.text = bean.postRecommendType
    gone(favorCountView)
    gone(subjectLayout)
    gone(honorView)
    // With extra null the reply count keeps its old text; zero or fewer comments show an empty
    // string.
    bean.extra?.let { extra ->
      if (extra.comments > 0) {
        replyCountView.text = NumberFormatter.formatCompact(extra.comments)
      } else {
        replyCountView.text = ""
      }
    }

    // The listener may be null, and layoutPosition is read when the click happens. The dislike
    // icon reports through onAvatarClick.
    itemView.setOnClickListener { listener?.onItemClick(bean, layoutPosition) }
    dislikeView.setOnClickListener { listener?.onAvatarClick(bean, layoutPosition) }
    //曝光
    PageEvent.newBuilder("app_e_openclass_expose", "")
        .setObjId(UrlMatcher.getContentId(bean.url))
        .setExt(MapUtils.toMap(
            PairUtils.pairOf("classType", UrlMatcher.getContentType(bean.url)),
            PairUtils.pairOf("location", 1),
            PairUtils.pairOf("rdna", bean.recommAlgoModelNo)
        ))
        .send()

    // 触发课程曝光
    PageEvent.newBuilder("app_e_openclass_expose_path",
        "").setExt(MapUtils.toMap(
        PairUtils.pairOf("path", "学术圈-短视频"),
        PairUtils.pairOf("classType", UrlMatcher.getContentType(bean.url)),
        PairUtils.pairOf("classid", UrlMatcher.getContentId(bean.url)),
        PairUtils.pairOf("pos", position)
    )).send()
  }
}
