/*
 * Binds one followed video post in a list: an optional topic banner with a timestamp, the title, a
 * summary prefixed with the author, an inline player with thumbnail and permission handling, and
 * read, reply and like counts. bindItem runs the base binding first, then fills each section only
 * when its part of the item (postSpecial, user, video, extra) is non-null. Taps and player
 * callbacks go to the inherited listener, and playback start and end are logged as page events.
 */
package app.academic.follow

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.NumberFormatter
import common.TimeUtil
import app.util.gone
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.StringValidator
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import analytics.PageEvent
import android.support.v4.content.ContextCompat
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate
import cn.sylatec.idxyer.post.videoplayer.DxyVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayerCallback
import cn.sylatec.idxyer.post.videoplayer.PlayerUtils
import cn.sylatec.idxyer.post.videoplayer.ScreenType
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import image.ImageLoader

class FollowVideoViewHolder : AcademicItemViewHolder {

    private val boardTv = itemView.findViewById<TextView>(ViewIds.item_follow_board_tv)
    private val timeTv = itemView.findViewById<TextView>(ViewIds.item_follow_time_tv)
    private val titleTv = itemView.findViewById<TextView>(ViewIds.item_video_post_title_tv)
    private val player = itemView.findViewById<DxyVideoPlayer>(ViewIds.item_video_post_player)
    private val contentTv = itemView.findViewById<TextView>(ViewIds.item_video_post_content_tv)
    private val viewCountTv = itemView.findViewById<TextView>(ViewIds.item_video_post_view_count_tv)
    private val favorCountTv = itemView.findViewById<TextView>(ViewIds.item_video_post_favor_count_tv)
    private val replyCountTv = itemView.findViewById<TextView>(ViewIds.item_video_post_reply_count_tv)

    constructor(itemView: View) : super(itemView)

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        // The base binding runs before the null check, so it also sees a null item; after it, a
        // null item leaves every view here unchanged.
        super.bindItem(item)
        if (null == item) {
            return
        }
        // 专题
        item.postSpecial?.let {
            setSpecialText(it, boardTv)
            // The tap opens the topic page with the specialId captured from this bind's
            // postSpecial, then logs the topic click event under the same id.
            boardTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    SubjectDetailActivity.start(itemView.context, it.specialId)

                    // 专题
                    PageEvent.newBuilder("app_e_spzone_click", "app_p_tag_channel_nontag")
                        .setRm("follow")
                        .setObjId(it.specialId.toString())
                        .send()
                }
            })
            // With a topic present, the time shown is when the post was collected into it;
            // otherwise the post's own createTime is used.
            timeTv.text = formatTime(it.collectTime)
        } ?: run {
            timeTv.text = formatTime(item.createTime)
        }
        titleTv.text = item.title
        item.user?.also { user ->
            val body = StringValidator.stripWhitespace(item.appSimpleBody)
            // Whitespace is stripped first, so a summary made only of spaces counts as empty and
            // hides the content line.
            if (TextUtils.isEmpty(body)) {
                contentTv.gone()
            } else {
                // 作者：摘要
                SpanBuilder.create("")
                    .append(getDisplayName(user))
                    .color(ContextCompat.getColor(itemView.context, R.color.color_333333))
                    .append("：")
                    .color(ContextCompat.getColor(itemView.context, R.color.color_333333))
                    .append(WebTextUtils.toSpanned(body))
                    .color(ContextCompat.getColor(itemView.context, R.color.color_666666))
                    .into(contentTv)

                contentTv.visible()
            }
        }
        item.video?.also { video ->
            JZVideoPlayer.setScreenMode(ScreenType.LIST)
            player.setVideoSize(item.videoSize)
            player.setVideoRadius(DensityUtils.dp2px(itemView.context, 4f))
            player.setPostInfo(
                UrlMatcher.getContentId(item.url), UrlMatcher.getContentType(
                    item.url
                ), item.url, item.rdna
            )
            player.setUp(video.videoUrl, 1)
            player.setVideoDuration(item.videoDurationMs)
            // With a cover, it loads into the thumbnail and default_image shows while it loads.
            // Without one, the img_load drawable is used. The thumbnail is shown in both cases.
            if (!TextUtils.isEmpty(video.cover)) {
                ImageLoader.with(itemView.context)
                    .load(video.cover)
                    .placeholder(R.drawable.default_image)
                    .into(player.thumbImageView)
                player.showThumb(true)
            } else {
                player.thumbImageView.setImageResource(R.drawable.img_load)
                player.showThumb(true)

            }

            item.postPerm?.let {
                player.setUpPermission(it)
            }
            // When permitted, the start button and the thumbnail both call onUpdateItemAvatar with
            // the position read at tap time, then keep the thumbnail shown.
            if (item.isPermit) {
                player.startButton.setOnClickListener {
                    listener?.onUpdateItemAvatar(item, layoutPosition)
                    player.showThumb(true)
                }
                player.thumbImageView.setOnClickListener {
                    listener?.onUpdateItemAvatar(item, layoutPosition)
                    player.showThumb(true)
                }
            } else {
                // Listeners are cleared when not permitted so a recycled holder keeps no handlers
                // bound to an earlier item.
                player.startButton.setOnClickListener(null)
                player.thumbImageView.setOnClickListener(null)
            }

            // Each bind installs a new callback that captures this item, so events carry the
            // entityId of the post now bound.
            player.setUserEvent(object : PlayerCallback {
                override fun sendEvent(
                    eventType: Int,
                    dropFrameCount: Int,
                    thumbDrawable: Any?,
                    screenType: Int,
                    vararg params: Any?
                ) {
                    // player event codes: 0 and 2 report a start, 3 and 6 report an end
                    when (eventType) {
                        3 -> {
                            // The playback position is divided by 1000, the same scaling applied
                            // to videoDurationMs, so currentTime and duration are reported in one
                            // unit.
                            val currentTime = PlayerUtils.currentPosition() / 1000
                            PageEvent.newBuilder(
                                "app_e_video_click_end",
                                "app_p_tag_channel_nontag"
                            )
                                .setRm("follow")
                                .setObjId(item.entityId.toString())
                                .setExt(mapOf("videoId" to "", "currentTime" to currentTime, "duration" to item.videoDurationMs / 1000))
                                .send()
                        }
                        6 -> {
                            // This code reports the full duration as the position; e.g.
                            // videoDurationMs 90000 reports 90 for both currentTime and duration.
                            val currentTime = item.videoDurationMs / 1000
                            PageEvent.newBuilder(
                                "app_e_video_click_end",
                                "app_p_tag_channel_nontag"
                            )
                                .setRm("follow")
                                .setObjId(item.entityId.toString())
                                .setExt(mapOf("videoId" to "", "currentTime" to currentTime, "duration" to currentTime))
                                .send()
                        }
                        // Codes 2 and 0 send the same start event and differ only in startagain,
                        // true here and false for 0; any other code sends nothing.
                        2 -> {
                            PageEvent.newBuilder(
                                "app_e_video_click_start",
                                "app_p_tag_channel_nontag"
                            )
                                .setRm("follow")
                                .setObjId(item.entityId.toString())
                                .setExt(mapOf("videoId" to "", "startagain" to true))
                                .send()
                        }
                        0 -> {
                            PageEvent.newBuilder(
                                "app_e_video_click_start",
                                "app_p_tag_channel_nontag"
                            )
                                .setRm("follow")
                                .setObjId(item.entityId.toString())
                                .setExt(mapOf("videoId" to "", "startagain" to false))
                                .send()
                        }
                    }
                }
            })
        }
        item.extra?.also { extra ->
            // 阅读量
            viewCountTv.text = itemView.resources.getString(
                R.string.had_read_post,
                NumberFormatter.formatWanZh(extra.reads)
            )
            // 回复量
            if (extra.replies > 0) {
                // A reply count of zero or less shows empty text instead of a number, which also
                // clears a count left from a recycled row.
                replyCountTv.text = NumberFormatter.formatWanZh(extra.replies)
            } else {
                replyCountTv.text = ""
            }
            // 点赞量
            if (extra.votes > 0) {
                // Votes follow the same rule: only a positive count is shown.
                favorCountTv.text = NumberFormatter.formatWanZh(extra.votes)
            } else {
                favorCountTv.text = ""
            }

            // The left icon is set in both branches, video_nice_ok when the user has voted, so a
            // recycled row never keeps the wrong icon.
            if (extra.userVote) {
                favorCountTv.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.video_nice_ok,
                    0,
                    0,
                    0
                )
            } else {
                favorCountTv.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.video_nice,
                    0,
                    0,
                    0
                )
            }
        }
        // layoutPosition is read when the tap happens, not at bind time, so it gives the row's
        // position at that moment.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onUpdateItemAction(item, layoutPosition)
            }
        })
        // 点赞
        favorCountTv.setOnClickListener {
            listener?.onUpdateItemLike(item)
        }
        // 回复
        replyCountTv.setOnClickListener {
            listener?.onUpdateItemFavor(item, layoutPosition, true)
        }
    }

    /**
     * Builds the banner as the 专题 prefix and the 新收录 suffix in color_666666, with the topic name
     * between them in color_7c5dc7.
     */
    private fun setSpecialText(special: AcademicItemBeanUpdate.PostSpecial, view: TextView) {
        // Names longer than 11 characters are cut to their first 11 plus "..."; e.g. a
        // 15-character name shows 11 characters and the ellipsis, while an 11-character name stays
        // whole.
        val formatName = if (special.specialName.length > 11) {
            special.specialName.substring(0, 11) + "..."
        } else special.specialName
        SpanBuilder.create("专题 ")
            .color(ContextCompat.getColor(itemView.context, R.color.color_666666))
            .append(formatName)
            .color(ContextCompat.getColor(itemView.context, R.color.color_7c5dc7))
            .append(" 新收录")
            .color(ContextCompat.getColor(itemView.context, R.color.color_666666))
            .into(view)
    }

    private fun formatTime(timeStamp: Long): String {
        return TimeUtil.friendlyTimeMode2(timeStamp)
    }

    private fun getDisplayName(user: AcademicItemBeanUpdate.User): String {
        // isBlank treats an empty or all-whitespace nickname as missing, so the username is shown
        // instead.
        return if (!user.nickname.isBlank()) {
            user.nickname
        } else {
            user.username
        }
    }

    companion object Creator {
        fun create(viewGroup: ViewGroup): FollowVideoViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)
            val view = inflater.inflate(R.layout.item_follow_board_video, viewGroup, false)
            return FollowVideoViewHolder(view)
        }
    }
}
