/*
 * Binds one reply card in a recommendation list: the reply's own author and text on top, and below
 * it the quoted post with its author, honor badge and read, reply and vote counts. The Factory
 * inflates the layout and the constructor caches every child view once, so bindItem only sets
 * text, visibility and listeners. Because the holder is reused for other items, each branch of
 * bindItem sets visibility both ways. Clicks go to the inherited listener together with
 * layoutPosition, and the reply-count and vote clicks also send a PageEvent.
 */
package app.academic.follow

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.image.NumberFormatter
import app.util.gone
import app.util.loadCircle
import app.util.visible
import app.util2.StringValidator
import app.util2.WebTextUtils
import app.text.StringUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

class ReplyItemHolder(itemView: View) : AcademicItemHolder2(itemView) {

    private val quoteTitleTv: TextView =
            itemView.findViewById(R.id.item_main_post_title_tv)
    private val quoteNicknameTv: TextView =
            itemView.findViewById(R.id.item_main_post_nickname_tv)
    private val userHonorIv: ImageView =
            itemView.findViewById(R.id.item_main_post_user_honor_tv)
    private val avatarIv: ImageView =
            itemView.findViewById(R.id.item_main_post_avatar_iv)
    private val quoteContentTv: TextView =
            itemView.findViewById(R.id.item_main_post_content_tv)
    private val replyTitleTv: TextView =
            itemView.findViewById(R.id.item_reply_post_title_tv)
    private val replyContentTv: TextView =
            itemView.findViewById(R.id.item_reply_post_content_tv)
    private val fantasticLabelTv: TextView =
            itemView.findViewById(R.id.item_reply_fantastic_label_tv)
    private val replyPostLayout: ConstraintLayout =
            itemView.findViewById(R.id.item_reply_post_cl)
    private val viewCountTv: TextView =
            itemView.findViewById(R.id.item_reply_view_count_tv)
    private val favorCountTv: TextView =
            itemView.findViewById(R.id.item_reply_favor_count_tv)
    private val replyCountTv: TextView =
            itemView.findViewById(R.id.item_reply_reply_count_tv)
    private val dislikeIv: ImageView =
            itemView.findViewById(R.id.item_reply_dislike_iv)

    /**
     * Builds a holder from the parent's context; attachToRoot is false so the list adds the view
     * itself.
     */
    companion object Factory {
        fun create(viewGroup: ViewGroup): ReplyItemHolder {
            val inflate = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_recommend_reply, viewGroup, false)
            return ReplyItemHolder(inflate)
        }
    }

    /**
     * A null item leaves the views exactly as the last bind left them.
     */
    override fun bindItem(item: AcademicItemBean?) {
        item ?: return

        replyContentTv.text = WebTextUtils.toSpanned(
                StringValidator.stripWhitespace(item.content))
        // The nickname wins; the username is used only when StringUtils reports the nickname
        // empty, and nothing is set if there is no user.
        item.user?.let {
            if (!StringUtils.isEmpty(it.nickname)) {
                replyTitleTv.text = it.nickname
            } else {
                replyTitleTv.text = it.username
            }
        }

        // The quality label shows only when extra exists and qualityPost is true; a missing extra
        // hides it the same way as false.
        if (item.extra != null) {
            if (item.extra!!.qualityPost) {
                fantasticLabelTv.visible()
            } else {
                fantasticLabelTv.gone()
            }
        } else {
            fantasticLabelTv.gone()
        }

        // user is the quoted post's author, or null when there is no quote or the quote has no
        // user.
        var user = item.quote?.let {
            quoteTitleTv.text = it.title
            quoteContentTv.text = WebTextUtils.toSpanned(
                    StringValidator.stripWhitespace(it.content))
            quoteTitleTv.visible()
            quoteContentTv.visible()
            it.user
        }

        // A quote without a user also ends here, so the title and content made visible just above
        // get hidden again: the quote block only shows when it has an author.
        if (user == null) {
            quoteTitleTv.gone()
            quoteContentTv.gone()
            quoteNicknameTv.gone()
            avatarIv.gone()
            userHonorIv.gone()
        } else {
            quoteNicknameTv.text = user.nickname
            quoteNicknameTv.visible()
            avatarIv.visible()

            avatarIv.loadCircle(user.avatar)
            //名誉标签，根据type判断名称，牛人加V优先
            if (user.identity == 1) {
                userHonorIv.setImageResource(R.drawable.usericon_talent)
                userHonorIv.visible()
            } else if (user.identity == 2) {
                userHonorIv.setImageResource(R.drawable.usericon_active)
                userHonorIv.visible()
            } else if (user.level == 5) {
                userHonorIv.setImageResource(R.drawable.usericon_v5)
                userHonorIv.visible()
            } else if (user.level == 6) {
                userHonorIv.setImageResource(R.drawable.usericon_v6)
                userHonorIv.visible()
            } else if (user.level == 7) {
                userHonorIv.setImageResource(R.drawable.usericon_v7)
                userHonorIv.visible()
            } else {
                userHonorIv.gone()
            }
        }

        // The counts come from the quote's extra, not the reply's; without a quote or its extra
        // all three count views are hidden.
        if (item.quote == null || item.quote!!.extra == null) {
            viewCountTv.gone()
            replyCountTv.gone()
            favorCountTv.gone()
        } else {
            val extra = item.quote!!.extra
            viewCountTv.text = itemView.resources.getString(R.string.had_read_post,
                    NumberFormatter.formatWanZh(extra!!.reads))
            // A count of zero or less shows as empty text, but the view stays visible so its
            // drawable and click target remain.
            if (extra!!.replies > 0) {
                replyCountTv.text = NumberFormatter.formatCompact(extra!!.replies)
            } else {
                replyCountTv.text = ""
            }
            if (extra!!.votes > 0) {
                favorCountTv.text = NumberFormatter.formatCompact(extra!!.votes)
            } else {
                favorCountTv.text = ""
            }
            viewCountTv.visible()
            replyCountTv.visible()
            favorCountTv.visible()

            // The icon shows the quote's current vote state: video_nice_ok when voted, video_nice
            // otherwise.
            if (extra!!.voteStatus) {
                favorCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice_ok,
                        0,
                        0,
                        0)
            } else {
                favorCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice,
                        0,
                        0,
                        0)
            }
        }

        // Listeners are set again on every bind so they capture this item rather than a recycled
        // one.
        itemView.setOnClickListener(QuoteClickListener(item, item, this))
        replyPostLayout.setOnClickListener(PostClickListener(item, item, this))
        // The dislike icon forwards to onAvatarClick with the current position.
        dislikeIv.setOnClickListener {
            listener?.onAvatarClick(item, layoutPosition)
        }

        //跳转到回复
        replyCountTv.setOnClickListener {
            // Passes the quote, which may be null, with true as the third argument, unlike the
            // item clicks, which pass false.
            listener?.onClickFavorPost(item.quote, layoutPosition, true)

            //event:app_e_recommend_reply_topic ，entity_id:话题
            PageEvent.newBuilder()
                    .event("app_e_recommend_reply_topic")
                    .page("app_p_tag_channel_nontag")
                    .module("recommend")
                    .entityId(item.entityId)
                    .send()
        }

        //点赞
        favorCountTv.setOnClickListener {
            // The event status is read from the reply's own extra, not from the quote's extra that
            // picked the drawable, and no event is sent when that extra is null.
            listener?.onClickLikePost(item, layoutPosition, true)

            item.extra?.let {
                //状态 on=>点亮 off=>熄灭
                val status = if (!it.voteStatus) {
                    "on"
                } else {
                    "off"
                }
                //event:app_e_recommend_vote_topic ，entity_id:话题
                PageEvent.newBuilder()
                        .event("app_e_recommend_vote_topic")
                        .page("app_p_tag_channel_nontag")
                        .module("recommend")
                        .params(mapOf<String, Any>("status" to status))
                        .entityId(item.entityId)
                        .send()
            }
        }
    }

    private class QuoteClickListener(
            val bean: AcademicItemBean,
            val item: AcademicItemBean,
            val holder: ReplyItemHolder
    ) : View.OnClickListener {
        /**
         * Does nothing when the item has no quote; otherwise reports the quote, not the reply.
         */
        override fun onClick(v: View) {
            item.quote?.let {
                holder.listener?.onClickFavorPost(it, holder.layoutPosition, false)
            }
        }
    }

    private class PostClickListener(
            val bean: AcademicItemBean,
            val item: AcademicItemBean,
            val holder: ReplyItemHolder
    ) : View.OnClickListener {
        /**
         * Reports the reply item itself, so a tap on the reply area and a tap elsewhere on the
         * card go to onClickFavorPost with different beans.
         */
        override fun onClick(v: View) {
            holder.listener?.onClickFavorPost(bean, holder.layoutPosition, false)
        }
    }
}
