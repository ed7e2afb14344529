/*
 * Shows a feed entry that carries a video, with a title, optional text, read and comment counts in
 * the footer, and an inline player. The create factory inflates the layout, and the constructor
 * finds the views and sets up the header and footer. On each bind, the method first fills the
 * footer, title, content and author header from the bean. When the bean is a media video, it then
 * configures the player: size, radius, tracking data, source, duration, thumbnail and permission.
 * The nested click listeners each capture the bean and this holder. They either start playback in
 * place or open PostVideoActivity for the entry, depending on its entity type.
 */
package app.feed.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.NumberFormatter
import app.util.gone
import app.util.loadCircle
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.SpanBuilder
import app.util2.StringValidator
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import app.util2.DensityUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.biz.videodetail.PostVideoActivity
import cn.sylatec.idxyer.post.videoplayer.DxyVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.ScreenType
import com.bumptech.glide.Glide

/**
 *  @Description:    /item_follow_user_video
 */
class VideoViewHolder(itemView: View) : AcademicViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById<TextView>(R.id.item_follow_title_tv)
    private val contentView: TextView = itemView.findViewById<TextView>(R.id.item_follow_content_tv)
    /**
     * The play and cover listeners reach the player through this field to start playback inline.
     */
    val videoPlayer: DxyVideoPlayer = itemView.findViewById<DxyVideoPlayer>(R.id.item_video_post_player)

    init {
        initHeader(itemView)
        initFooter(itemView)
    }

    override fun bind(bean: AcademicItemBean?) {
        super.bind(bean)
        bean ?: return
        if (bean.extra != null) {
            footer()?.readCountView()?.visible()
            footer()?.readCountView()?.setTextOrEmpty(itemView.resources.getString(R.string.had_read_post, NumberFormatter.format(bean.extra!!.reads)))
            // Entity type 13 hides the footer's secondary view and shows the comment count. With 0
            // comments the text is blank and the drawable padding is dp_6; otherwise, for example
            // 1234, the text comes from NumberFormatter and the padding is dp_4.
            if (bean.entityType == 13) {
                footer()?.secondaryView()?.gone()
                if (bean.extra!!.comments == 0) {
                    footer()?.commentCountView()?.text = ""
                    footer()?.commentCountView()?.compoundDrawablePadding = itemView.context.resources.getDimension(R.dimen.dp_6).toInt()
                } else {
                    footer()?.commentCountView()?.text = NumberFormatter.format(bean.extra!!.comments)
                    footer()?.commentCountView()?.compoundDrawablePadding = itemView.context.resources.getDimension(R.dimen.dp_4).toInt()
                }
            }

            if (bean.extra!!.qualityPost) {
                SpanBuilder.create(" ").appendImage(R.drawable.highquality).append("  ").append(WebTextUtils.toSpanned(bean.title)).into(titleView)
            } else {
                titleView.text = WebTextUtils.toSpanned(bean.title)
            }
        }
        val content = StringValidator.stripWhitespace(bean.content)
        // Content is blank-checked after whitespace is stripped, so a body of only whitespace
        // hides contentView instead of showing an empty line.
        if (!TextUtils.isEmpty(content)) {
            contentView.text = WebTextUtils.toSpanned(content)
            contentView.visible()
        } else {
            contentView.gone()
        }
        // New listeners are made on every bind so they hold the current bean; a recycled row then
        // opens the post it now shows.
        titleView.setOnClickListener(TitleClickListener(bean, this))
        contentView.setOnClickListener(ContentClickListener(bean, this))
        bean.user?.let {
            // The nickname is used unless it is blank, in which case the username is shown.
            if (!it.nickname.isBlank()) {
                header()?.nameView()?.text = it.nickname
            } else {
                header()?.nameView()?.text = it.username
            }
            header()?.avatarView()?.loadCircle(it.avatar)
        }
        // Player setup only runs for media videos; otherwise, the player's visibility and
        // listeners are left as the last bind set them.
        if (bean.isMediaVideo) {
            videoPlayer.visible()
            videoPlayer.setVideoSize(bean.videoSize)
            videoPlayer.setVideoRadius(DensityUtils.dp2px(itemView.context, 4f))
            if (bean.entityType == 13) {
                // For entity type 13, the tracking id and type are parsed from the bean's url and
                // passed with the url and algorithm model number; other types get null, 0, null,
                // 0.
                videoPlayer.setTrackInfo(UrlMatcher.extractId(bean.url), UrlMatcher.extractType(bean.url), bean.url, bean.recommAlgoModelNo)
            } else {
                videoPlayer.setTrackInfo(null, 0, null, 0)
            }
            videoPlayer.setUp(bean.videoUrl, 1)
            // The list screen mode is set through a static call on JZVideoPlayer, not on this
            // player instance.
            JZVideoPlayer.setScreenMode(ScreenType.LIST)
            videoPlayer.setVideoDuration(bean.videoDurationMs)
            // When a cover URL exists, Glide loads it into the thumbnail with default_image as
            // placeholder; otherwise, img_load is shown. The thumbnail is made visible in both
            // cases.
            if (!TextUtils.isEmpty(bean.videoCoverUrl)) {
                itemView.context.run {
                    Glide.with(this).load(bean.videoCoverUrl).placeholder(R.drawable.default_image).into(videoPlayer.thumbImageView)
                }
                videoPlayer.showThumb(true)
            } else {
                videoPlayer.thumbImageView.setImageResource(R.drawable.img_load)
                videoPlayer.showThumb(true)
            }
            videoPlayer.setUpPermission(bean.permission)
            // Only a bean whose permission status is true gets play and cover handlers. Otherwise
            // the handlers are cleared, so the row does not keep listeners from an earlier bean.
            if (bean.permission.status) {
                videoPlayer.startButton.setOnClickListener(PlayClickListener(bean, this))
                videoPlayer.thumbImageView.setOnClickListener(CoverClickListener(bean, this))
            } else {
                videoPlayer.startButton.setOnClickListener(null)
                videoPlayer.thumbImageView.setOnClickListener(null)
            }
        }
    }


    companion object Factory {
        fun create(viewGroup: ViewGroup) =
            VideoViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_user_video, viewGroup, false))
    }

    /**
     * The title and content listeners behave the same way: each opens PostVideoActivity with the
     * entity id as a Long and false.
     */
    private class TitleClickListener(val bean: AcademicItemBean, val holder: VideoViewHolder) : View.OnClickListener {
        override fun onClick(view: View) {
            holder.itemView.context.run {
                PostVideoActivity.start(this, bean.entityId.toLong(), false)
            }
        }
    }

    private class ContentClickListener(val bean: AcademicItemBean, val holder: VideoViewHolder) : View.OnClickListener {
        override fun onClick(view: View) {
            holder.itemView.context.run {
                PostVideoActivity.start(this, bean.entityId.toLong(), false)
            }
        }
    }

    /**
     * Entity type 13 plays inline in the list; any other type opens the detail activity instead.
     */
    private class PlayClickListener(val bean: AcademicItemBean, val holder: VideoViewHolder) : View.OnClickListener {
        override fun onClick(view: View) {
            if (bean.entityType == 13) {
                holder.videoPlayer.startVideo()
            } else {
                holder.itemView.context.run {
                    PostVideoActivity.start(this, bean.entityId.toLong(), false)
                }
            }
        }
    }

    /**
     * A tap on the cover does the same as the play button.
     */
    private class CoverClickListener(val bean: AcademicItemBean, val holder: VideoViewHolder) : View.OnClickListener {
        override fun onClick(view: View) {
            if (bean.entityType == 13) {
                holder.videoPlayer.startVideo()
            } else {
                holder.itemView.context.run {
                    PostVideoActivity.start(this, bean.entityId.toLong(), false)
                }
            }
        }
    }
}
