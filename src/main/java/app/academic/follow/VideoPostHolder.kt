/*
 * Binds a recommended video post: author header, inline video player, text body, read count,
 * special-zone link and reply and vote counters. Each call to bindItem sets the player's size,
 * tracking info, source, cover and play permission, then attaches a VideoEventListener so player
 * events become analytics events. The view state is chosen from the bean's user and extra fields.
 * All taps forward the bean and its layoutPosition to the inherited listener, and some also send a
 * PageEvent.
 */
package app.academic.follow

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.gone
import app.util.loadCircle
import app.util.visible
import app.util2.DensityUtils
import app.text.StringUtils
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import app.image.NumberFormatter
import image.ImageLoader
import analytics.PageEvent
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.Extra
import cn.sylatec.idxyer.post.videoplayer.DxyVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayerCallback
import cn.sylatec.idxyer.post.videoplayer.PlayerUtils
import cn.sylatec.idxyer.post.videoplayer.ScreenType
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity

class VideoPostHolder(itemView: View) : AcademicItemHolder2(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.item_video_post_title_tv)
    private val nicknameView = itemView.findViewById<TextView>(R.id.item_video_post_nickname_tv)
    private val honorView = itemView.findViewById<ImageView>(R.id.item_video_post_user_honor_tv)
    private val avatarView = itemView.findViewById<ImageView>(R.id.item_video_post_avatar_iv)
    private val playerView = itemView.findViewById<DxyVideoPlayer>(R.id.item_video_post_player)
    private val contentView = itemView.findViewById<TextView>(R.id.item_video_post_content_tv)
    private val viewCountView = itemView.findViewById<TextView>(R.id.item_video_post_view_count_tv)
    private val favorCountView = itemView.findViewById<TextView>(R.id.item_video_post_favor_count_tv)
    private val replyCountView = itemView.findViewById<TextView>(R.id.item_video_post_reply_count_tv)
    private val goDiscussView = itemView.findViewById<TextView>(R.id.item_video_post_go_discuss_tv)
    private val dislikeView = itemView.findViewById<ImageView>(R.id.item_video_post_dislike_iv)
    private val subjectLayout = itemView.findViewById<LinearLayout>(R.id.item_video_post_subject_ll)
    private val subjectView = itemView.findViewById<TextView>(R.id.item_video_post_subject_tv)

    companion object Factory {
        fun create(viewGroup: ViewGroup): VideoPostHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recommend_video_post, viewGroup, false)
            return VideoPostHolder(view)
        }
    }

    override fun bindItem(bean: AcademicItemBean?) {
        // A null bean leaves the row unchanged.
        if (bean != null) {
            titleView.text = bean.title
            // When bean.user is null, the nickname, avatar and honor views are not touched.
            bean.user?.let { user ->
                if (!user.nickname.isBlank()) {
                    nicknameView.text = user.nickname
                } else {
                    nicknameView.text = user.username
                }

                avatarView.loadCircle(user.avatar)

                // Branches are tested in order, so identity wins over level. For example, identity
                // 1 with level 7 shows the talent icon. Any other combination, such as level 4 or
                // identity 0, hides the icon.
                when {
                    user.identity == 1 -> {
                        honorView.setImageResource(R.drawable.usericon_talent)
                        honorView.visible()
                    }
                    user.identity == 2 -> {
                        honorView.setImageResource(R.drawable.usericon_active)
                        honorView.visible()
                    }
                    user.level == 5 -> {
                        honorView.setImageResource(R.drawable.usericon_v5)
                        honorView.visible()
                    }
                    user.level == 6 -> {
                        honorView.setImageResource(R.drawable.usericon_v6)
                        honorView.visible()
                    }
                    user.level == 7 -> {
                        honorView.setImageResource(R.drawable.usericon_v7)
                        honorView.visible()
                    }
                    else -> {
                        honorView.gone()
                    }
                }
            }

            // The screen mode is set through the JZVideoPlayer class rather than the player
            // instance, and it happens on every bind.
            JZVideoPlayer.setScreenMode(ScreenType.LIST)
            playerView.videoSize = bean.videoSize
            playerView.videoRadius = DensityUtils.dp2px(itemView.context, 4f)
            // Tracking takes the content id and type parsed from the post URL together with the
            // recommendation model number.
            playerView.setTrackInfo(UrlMatcher.getContentId(bean.url), UrlMatcher.getContentType(bean.url), bean.url, bean.recommAlgoModelNo)
            playerView.setUp(bean.videoUrl, 1)
            playerView.videoDuration = bean.videoDurationMs

            // An empty or null cover URL shows the img_load drawable instead of loading an image.
            if (!TextUtils.isEmpty(bean.videoCoverUrl)) {
                ImageLoader.with(itemView.context).load(bean.videoCoverUrl).placeholder(R.drawable.default_image).into(playerView.coverView)
            } else {
                playerView.coverView.setImageResource(R.drawable.img_load)
            }

            // State is refreshed before permission is applied.
            playerView.refreshState(true)
            playerView.setUpPermission(bean.permission)
            // When permission.status is true, taps on both the play button and the cover go to
            // onClickLikePostOrPlay and then refresh state. Otherwise both listeners are cleared,
            // so no handler left by an earlier bind can fire.
            if (bean.permission.status) {
                playerView.playButton.setOnClickListener {
                    listener?.onClickLikePostOrPlay(bean, layoutPosition)
                    playerView.refreshState(true)
                }

                playerView.coverView.setOnClickListener {
                    listener?.onClickLikePostOrPlay(bean, layoutPosition)
                    playerView.refreshState(true)
                }
            } else {
                playerView.playButton.setOnClickListener(null)
                playerView.coverView.setOnClickListener(null)
            }
            // The same bean is passed as both bean and item.
            playerView.setUserEvent(VideoEventListener(bean, this, bean))

            // Whitespace is stripped first, so content made only of whitespace hides the view
            // instead of showing a blank line.
            val strippedContent = StringUtils.stripWhitespace(bean.content)
            if (!TextUtils.isEmpty(strippedContent)) {
                contentView.text = WebTextUtils.toSpanned(strippedContent)
                contentView.visible()
            } else {
                contentView.gone()
            }

            // A non-null postRecommendType takes the place of the read count. Without it, the read
            // count comes from extra.reads formatted by formatWanZh. If extra is also null, the
            // previous text stays.
            if (bean.postRecommendType != null) {
                viewCountView.text = bean.postRecommendType
            } else {
                bean.extra?.let { extra ->
                    viewCountView.text = itemView.resources.getString(R.string.had_read_post, NumberFormatter.formatWanZh(extra.reads))
                }
            }

            // When extra is null, the subject, counter and discuss views all keep their previous
            // state.
            bean.extra?.let { extra ->
                if (!TextUtils.isEmpty(extra.specialName)) {
                    subjectLayout.visibility = View.VISIBLE
                    subjectView.text = extra.specialName
                    subjectLayout.setOnClickListener(SpecialZoneClickListener(extra, this, bean))
                } else {
                    subjectLayout.visibility = View.GONE
                }

                // More than two replies, for example 3, shows the reply and vote counters. Two or
                // fewer, including 0, shows the go-discuss prompt instead.
                if (extra.replies > 2) {
                    goDiscussView.gone()
                    favorCountView.visible()
                    replyCountView.visible()
                    replyCountView.text = NumberFormatter.formatCompact(extra.replies)

                    // Zero or negative votes leave the vote counter with no text, though its icon
                    // still shows.
                    if (extra.votes > 0) {
                        favorCountView.text = NumberFormatter.formatCompact(extra.votes)
                    } else {
                        favorCountView.text = ""
                    }

                    // The icon reflects whether the current user has voted: video_nice_ok when
                    // voteStatus is true, video_nice when it is false.
                    if (extra.voteStatus) {
                        favorCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice_ok, 0, 0, 0)
                    } else {
                        favorCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice, 0, 0, 0)
                    }
                } else {
                    goDiscussView.visible()
                    goDiscussView.setOnClickListener {
                        // The third argument is false here and true for taps on the reply counter.
                        listener?.onClickFavorPost(bean, layoutPosition, false)
                        PageEvent.newBuilder().setEventName("app_e_recommend_reply_new_topic").setPageName("app_p_tag_channel_nontag").setRm("recommend").setObjId(bean.entityId).send()
                    }
                    favorCountView.gone()
                    replyCountView.gone()
                }
            }

            itemView.setOnClickListener { listener?.onItemClick(bean, layoutPosition) }
            replyCountView.setOnClickListener {
                listener?.onClickFavorPost(bean, layoutPosition, true)
                PageEvent.newBuilder().setEventName("app_e_recommend_reply_topic").setPageName("app_p_tag_channel_nontag").setRm("recommend").setObjId(bean.entityId).send()
            }
            dislikeView.setOnClickListener { listener?.onAvatarClick(bean, layoutPosition) }
            // The logged status is "on" when extra.voteStatus is false. It is read after
            // onClickFavorPost returns, so it reflects whatever state the listener leaves.
            favorCountView.setOnClickListener {
                listener?.onClickFavorPost(bean, layoutPosition)
                bean.extra?.let { extra ->
                    PageEvent.newBuilder().setEventName("app_e_recommend_vote_topic").setPageName("app_p_tag_channel_nontag").setRm("recommend").setObjId(bean.entityId)
                        .setExt(mapOf("status" to if (!extra.voteStatus) "on" else "off")).send()
                }
            }
        }
    }

    /**
     * Maps player callbacks to video analytics events for this item. The videoId sent is always an
     * empty string.
     */
    private class VideoEventListener(private val bean: AcademicItemBean,
                                     private val holder: VideoPostHolder,
                                     private val item: AcademicItemBean) : PlayerCallback {

        override fun sendEvent(eventType: Int, position: Int, url: Any?, screenMode: Int, vararg objects: Any) {
            // Event types 0 and 2 both log click_start, with startagain set to false and true
            // respectively. Types 6 and 3 log click_end. Any other type logs nothing.
            when (eventType) {
                0 -> {
                    PageEvent.newBuilder("app_e_video_click_start", "app_p_tag_channel_nontag").setRm("recommend").setObjId(item.entityId).setExt(mapOf("videoId" to "", "startagain" to false)).send()
                }
                6 -> {
                    // Type 6 reports currentTime equal to the full duration in seconds. For
                    // example, 95000 ms gives 95 for both fields.
                    val duration = bean.videoDurationMs / 1000
                    PageEvent.newBuilder("app_e_video_click_end", "app_p_tag_channel_nontag").setRm("recommend").setObjId(item.entityId).setExt(mapOf("videoId" to "",
                        "currentTime" to duration, "duration" to duration)).send()
                }
                2 -> {
                    PageEvent.newBuilder("app_e_video_click_start", "app_p_tag_channel_nontag").setRm("recommend").setObjId(item.entityId).setExt(mapOf("videoId" to "", "startagain" to true)).send()
                }
                // Type 3 takes currentTime from PlayerUtils.currentPosition() divided by 1000, and
                // duration from the bean.
                3 -> {
                    PageEvent.newBuilder("app_e_video_click_end", "app_p_tag_channel_nontag").setRm("recommend").setObjId(item.entityId).setExt(mapOf("videoId" to "",
                        "currentTime" to PlayerUtils.currentPosition() / 1000, "duration" to bean.videoDurationMs / 1000)).send()
                }
            }
        }
    }

    /**
     * Opens the special-zone detail screen for extra.specialId, using the holder's context, and
     * then logs the click with that id.
     */
    private class SpecialZoneClickListener(private val extra: Extra,
                                           private val holder: VideoPostHolder,
                                           private val bean: AcademicItemBean) : View.OnClickListener {

        override fun onClick(view: View) {
            SubjectDetailActivity.start(holder.itemView.context, extra.specialId.toInt())
            PageEvent.newBuilder("app_e_spzone_click","app_p_tag_channel_nontag").setRm("recommend").setObjId(extra.specialId.toString()).send()
        }
    }
}
