/*
 * Binds one academic video item in a RecyclerView list: author name and avatar, close button,
 * pinned label, vote and comment counts, title, read count, and an embedded DxyVideoPlayer with
 * cover image and permission. createViewHolder inflates the row, setVideoListener stores the
 * AcademicVideoListener, and bindData fills the views from an AcademicVideoBean. Click handlers
 * send a PageEvent and then hand the bean and the row's adapter position to the listener. Player
 * events come back through a PlayerCallback that tracks start and end events or forwards a
 * position. setVideoListener must be called before bindData, because click handlers are attached
 * only when a listener is already set at bind time.
 */
package app.academic.follow

import android.support.v7.widget.RecyclerView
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
import app.util2.FileUtils
import app.image.NumberFormatter
import analytics.PageEvent
import cn.sylatec.idxyer.R.id.bottom_line_view
import cn.sylatec.idxyer.R.id.item_avatar_iv
import cn.sylatec.idxyer.R.id.item_close
import cn.sylatec.idxyer.R.id.item_from_tv
import cn.sylatec.idxyer.R.id.item_top_label_iv
import cn.sylatec.idxyer.R.id.item_video_comment_count_ll
import cn.sylatec.idxyer.R.id.item_video_comment_count_tv
import cn.sylatec.idxyer.R.id.item_video_favor_count_ll
import cn.sylatec.idxyer.R.id.item_video_favor_count_tv
import cn.sylatec.idxyer.R.id.item_video_favor_iv
import cn.sylatec.idxyer.R.id.item_video_player
import cn.sylatec.idxyer.R.id.item_video_share_ll
import cn.sylatec.idxyer.R.id.item_video_title_tv
import cn.sylatec.idxyer.R.id.item_video_view_count_tv
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.videolist.AcademicVideoListener
import cn.sylatec.idxyer.post.data.model.AcademicVideoBean
import cn.sylatec.idxyer.post.videoplayer.DxyVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayerCallback
import cn.sylatec.idxyer.post.videoplayer.PlayerUtils
import cn.sylatec.idxyer.post.videoplayer.ScreenType
import image.ImageLoader

class AcademicVideoViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * Inflates with the parent so the root's layout params resolve against the RecyclerView,
         * but with attachToRoot false, because the RecyclerView adds the row itself.
         */
        fun createViewHolder(viewGroup: ViewGroup): AcademicVideoViewHolder2 {
            val itemView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_tab_video, viewGroup, false)

            return  AcademicVideoViewHolder2(itemView)
        }
    }

    /**
     * Read when bindData runs, not when a click happens: the handlers capture the value seen
     * during bind, so a listener set later only takes effect on the next bind.
     */
    protected var listener: AcademicVideoListener? = null

    fun setVideoListener(listener: AcademicVideoListener?) {
        this.listener = listener
    }

    /**
     * A null bean leaves the row untouched. Because RecyclerView reuses this holder, each branch
     * below sets both outcomes (visible or gone, a listener or null) so state from the previous
     * item does not carry over.
     */
    fun bindData(bean: AcademicVideoBean?, type: Int) {
        bean?.let { data ->

            data.snsUser?.let { snsUser ->
                //如果当前昵称为空，则显示用户名
                if (snsUser.nickname.isNullOrBlank()) {
                    // isNullOrBlank treats null, empty and whitespace-only nicknames alike, so all
                    // three fall back to username.
                    itemView.findViewById<TextView>(item_from_tv).text = snsUser.username
                } else {
                    // 视频Item显示作者昵称
                    itemView.findViewById<TextView>(item_from_tv).text = snsUser.nickname
                }
                //作者头像
                itemView.findViewById<ImageView>(item_avatar_iv).loadCircle(snsUser.avatar)
            }

            // 仅该类型显示关闭按钮
            if (type == 1101) {
                // The close button is shown only when type equals 1101; every other value hides
                // it.
                itemView.findViewById<ImageView>(item_close).visible()
            } else {
                itemView.findViewById<ImageView>(item_close).gone()
            }

            if (data.topStatus) {
                itemView.findViewById<ImageView>(item_top_label_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(item_top_label_iv).visibility = View.GONE
            }

            data.postBean?.let { postBean ->
                itemView.findViewById<TextView>(item_video_favor_count_tv)?.let {
                    // findViewById may return null here, so ?.let skips the count when the
                    // inflated layout lacks that view.
                    it.text = NumberFormatter.formatCompact(postBean.votes)
                }
                itemView.findViewById<TextView>(item_video_comment_count_tv)?.let {
                    it.text = NumberFormatter.formatCompact(postBean.replies)
                }
                itemView.findViewById<TextView>(item_video_title_tv).text = postBean.title
                if (postBean.voteStatus) {
                    itemView.findViewById<ImageView>(item_video_favor_iv).setImageResource(R.drawable.video_nice_ok)
                } else {
                    itemView.findViewById<ImageView>(item_video_favor_iv).setImageResource(R.drawable.video_nice)
                }
                // The read count is formatted with formatWan and placed into the had_read_post
                // string resource's placeholder.
                itemView.findViewById<TextView>(item_video_view_count_tv).text = itemView.context.getString(R.string.had_read_post, NumberFormatter.formatWan(postBean.reads))
            }

            // 显示视频Player
            val videoPlayer = itemView.findViewById<DxyVideoPlayer>(item_video_player)
            videoPlayer.visible()
            // Passes the adapter position read at bind time, so the player knows which list row it
            // is in.
            videoPlayer.setPositionInList(adapterPosition)

            videoPlayer.setVideoSize(FileUtils.formatSize(data.size))
            //设置圆角
            videoPlayer.setVideoRadius(DensityUtils.dpToPx(itemView.context, 4f))

            // The reset runs before setUp on every bind, so the reused player is reconfigured for
            // this item's video.
            videoPlayer.reset(null, 0, null, 0)

            // Called on the JZVideoPlayer type rather than on this instance, and set before setUp
            // so the list screen mode is in place when the URL is configured.
            JZVideoPlayer.setScreenMode(ScreenType.LIST)
            videoPlayer.setUp(data.videoUrl, 1)
            // Scales duration by 1000, so 90 becomes 90000. This matches event 3 below, which
            // divides the player position by 1000 before reporting it next to data.duration.
            videoPlayer.setVideoDuration(data.duration * 1000)

            //设置点击无响应事件
            itemView.findViewById<View>(bottom_line_view).setOnClickListener(null)

            // TextUtils.isEmpty is true for both null and "", so either case shows the img_load
            // drawable. Both branches keep the cover visible.
            if (!TextUtils.isEmpty(data.screenshotUrl)) {
                ImageLoader.with(itemView.context)
                    .load(data.screenshotUrl)
                    .placeholder(R.drawable.default_image)
                    .into(videoPlayer.thumbImage)
                videoPlayer.setCoverVisible(true)
            } else {
                videoPlayer.thumbImage.setImageResource(R.drawable.img_load)
                videoPlayer.setCoverVisible(true)
            }

            // Like the earlier null-safe postBean block, postBean and permission are read safely,
            // so a bean without them is bound without permission.
            val permission = data.postBean?.permission
            // setUpPermission is skipped when the post or its permission is missing.
            if (permission != null) {
                videoPlayer.setUpPermission(permission)
            }
            // Only status == true attaches the handlers. A null permission and a false status both
            // take the else branch, which clears any handlers left from an earlier bind.
            if (permission?.status == true) {
                videoPlayer.thumbImage.setOnClickListener {
                    listener?.onVideoStateChanged(data, false)
                }
                videoPlayer.startButton.setOnClickListener {
                    listener?.onVideoStateChanged(data, false)
                }
            } else {
                videoPlayer.thumbImage.setOnClickListener(null)
                videoPlayer.startButton.setOnClickListener(null)
            }

            // The callback is replaced on every bind and closes over this bind's data, so tracked
            // events carry the current item's postId and videoId. Event codes without a branch are
            // ignored.
            videoPlayer.setUserEvent(object : PlayerCallback{
                override fun sendEvent(event: Int, msg: Int, obj: Any?, currentScreen: Int, vararg obj2: Any?) {
                    // 按播放器事件类型上报统计
                    when (event) {
                        // Tracks an end event without reading the player, filling both currentTime
                        // and duration from data.duration.
                        6 -> {
                            PageEvent.newBuilder("app_e_video_click_end", "app_p_tag_channel_nontag")
                                .setModule("video")
                                .setContentId(data.postId.toString())
                                .setParams(mapOf("videoId" to data.videoId,
                                    "currentTime" to data.duration,
                                    "duration" to data.duration))
                                .track()
                        }
                        // Codes 0 and 2 send the same start event and differ only in startagain,
                        // false here and true below.
                        0 -> {
                            PageEvent.newBuilder("app_e_video_click_start", "app_p_tag_channel_nontag")
                                .setModule("video")
                                .setContentId(data.postId.toString())
                                .setParams(mapOf("videoId" to data.videoId,
                                    "startagain" to false))
                                .track()
                        }
                        2 -> {
                            PageEvent.newBuilder("app_e_video_click_start", "app_p_tag_channel_nontag")
                                .setModule("video")
                                .setContentId(data.postId.toString())
                                .setParams(mapOf("videoId" to data.videoId,
                                    "startagain" to true))
                                .track()
                        }
                        3 ->{
                            // Integer division truncates, so a position of 12345 reports 12.
                            val currentTime : Long = PlayerUtils.getCurrentPosition()/1000
                            PageEvent.newBuilder("app_e_video_click_end", "app_p_tag_channel_nontag")
                                .setModule("video")
                                .setContentId(data.postId.toString())
                                .setParams(mapOf("videoId" to data.videoId,
                                    "currentTime" to currentTime,
                                    "duration" to data.duration))
                                .track()
                        }
                        // Forwards msg unchanged to the listener; no tracking happens for this
                        // code.
                        104 -> {
                            listener?.onPositionChanged(msg)
                        }
                    }
                }
            })

            // With no listener set, none of the handlers below are attached and the views keep
            // whatever listeners they had before.
            listener?.let { listener ->

                itemView.setOnClickListener {
                    // adapterPosition is read when the click happens, not at bind. If the row has
                    // been removed, it can be RecyclerView.NO_POSITION (-1).
                    listener.onVideoLikeChanged(data,adapterPosition, false)
                }

                itemView.findViewById<ImageView>(item_close).setOnClickListener {

                    PageEvent.newBuilder("app_e_dislike_video", "app_p_tag_channel_nontag")
                        .setContentId(data.postId.toString())
                        .setContentType("video")
                        .track()

                    // The dislike event is tracked before the listener is called, so it is sent
                    // even if the listener removes the row.
                    listener.onVideoItemClick(data,adapterPosition)
                }

                itemView.findViewById<TextView>(item_video_title_tv).setOnClickListener {

                    PageEvent.newBuilder("app_e_video", "app_p_tag_channel_nontag")
                        .setContentId(data.postId.toString())
                        .setContentType("video")
                        .setParams(mapOf("video_id" to data.videoId))
                        .track()
                    // Same listener call as a tap on the whole row, with an extra tracking event
                    // that includes the video id.
                    listener.onVideoLikeChanged(data,adapterPosition, false)
                }

                itemView.findViewById<TextView>(item_from_tv).setOnClickListener {
                    // The author name and the avatar both route to onVideoClick with the same
                    // bean.
                    listener.onVideoClick(data)
                }
                itemView.findViewById<ImageView>(item_avatar_iv).setOnClickListener {
                    listener.onVideoClick(data)
                }
                itemView.findViewById<LinearLayout>(item_video_favor_count_ll).setOnClickListener {

                    PageEvent.newBuilder("app_e_forum_vote_topic", "app_p_tag_channel_nontag")
                        .setContentId(data.postId.toString())
                        .setContentType("video")
                        .track()

                   val shineButton = itemView.findViewById<LinearLayout>(item_video_share_ll)
                    // The view passed as shineButton is the share layout, found at click time, not
                    // the vote layout that was tapped.
                    listener.onVideoItemViewClick(data,adapterPosition,shineButton)
                }
                itemView.findViewById<LinearLayout>(item_video_comment_count_ll).setOnClickListener {

                    PageEvent.newBuilder("app_e_comment", "app_p_tag_channel_nontag")
                        .setContentId(data.postId.toString())
                        .setModule("video")
                        .track()
                   // The only handler that calls onVideoLikeChanged with true; the row and title
                   // taps pass false.
                   listener.onVideoLikeChanged(data,adapterPosition,true)
                }
                itemView.findViewById<LinearLayout>(item_video_share_ll).setOnClickListener {

                    PageEvent.newBuilder("app_e_forum_share", "app_p_tag_channel_nontag")
                        .setContentId(data.postId.toString())
                        .setContentType("video")
                        .setParams(mapOf("video_id" to data.videoId))
                        .track()

                    // Tracks the share with the video id, then hands the bean and the current
                    // position to onVideoPositionChanged.
                    listener.onVideoPositionChanged(data,adapterPosition)
                }

            }
        }
    }
}
