/*
 * Renders a recommended post row in an academic feed: title, author name, avatar and honor badge,
 * HTML content, an optional vote widget, a read count or recommend label, an optional image, a
 * subject tag, and like and reply counts. All views are looked up once when the holder is built.
 * On every bind, bindItem fills them and sets each click handler again, so a recycled row replaces
 * its old handlers rather than adding more. Clicks go to the listener inherited from
 * AcademicItemHolder2, and most of them also send a PageEvent. A null bean leaves the row
 * untouched.
 */
package app.academic.follow

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.PageEvent
import app.util.gone
import app.util.loadCircle
import app.util.loadRound
import app.util.visible
import app.util2.StringValidator
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.widget.AcademicVoteView
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.Extra
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import app.image.NumberFormatter

class RecommendBasePostHolder(itemView: View) : AcademicItemHolder2(itemView) {

    companion object {
        fun create(viewGroup: ViewGroup): RecommendBasePostHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recommend_base_post, viewGroup, false)
            return RecommendBasePostHolder(view)
        }
    }

    /**
     * These are looked up once at construction, so bindItem only updates views and skips
     * findViewById on each bind.
     */
    private val titleView: TextView = itemView.findViewById(R.id.item_base_post_title_tv)
    private val nicknameView: TextView = itemView.findViewById(R.id.item_base_post_nickname_tv)
    private val honorView: ImageView = itemView.findViewById(R.id.item_base_post_user_honor_tv)
    private val avatarView: ImageView = itemView.findViewById(R.id.item_base_post_avatar_iv)
    private val contentView: TextView = itemView.findViewById(R.id.item_base_post_content_tv)
    private val imageView: ImageView = itemView.findViewById(R.id.item_base_post_image_iv)
    private val viewCountView: TextView = itemView.findViewById(R.id.item_base_post_view_count_tv)
    private val favorCountView: TextView = itemView.findViewById(R.id.item_base_post_favor_count_tv)
    private val replyCountView: TextView = itemView.findViewById(R.id.item_base_post_reply_count_tv)
    private val goDiscussView: TextView = itemView.findViewById(R.id.item_base_post_go_discuss_tv)
    private val dislikeView: ImageView = itemView.findViewById(R.id.item_base_post_dislike_iv)

    private val subjectLayout: LinearLayout = itemView.findViewById(R.id.item_base_post_subject_ll)
    private val subjectTitleView: TextView = itemView.findViewById(R.id.item_base_post_subject_tv)

    private val academicVoteView: AcademicVoteView = itemView.findViewById(R.id.academic_vote_v)
    override fun bindItem(bean: AcademicItemBean?) {
        bean?.let { item ->
            // 直接绑定数据
            titleView.text = item.title
            item.user?.apply {
                // A blank nickname, whether empty or only spaces, falls back to username.
                if (!nickname.isBlank()) {
                    nicknameView.text = nickname
                } else {
                    nicknameView.text = username
                }
                avatarView.loadCircle(avatar)
                // The branches are checked in order, so identity wins over level. Identity 1 with
                // level 7 shows the talent icon, and identity 0 with level 4 hides the badge.
                when {
                    identity == 1 -> {
                        honorView.setImageResource(R.drawable.usericon_talent)
                        honorView.visible()
                    }
                    identity == 2 -> {
                        honorView.setImageResource(R.drawable.usericon_active)
                        honorView.visible()
                    }
                    level == 5 -> {
                        honorView.setImageResource(R.drawable.usericon_v5)
                        honorView.visible()
                    }
                    level == 6 -> {
                        honorView.setImageResource(R.drawable.usericon_v6)
                        honorView.visible()
                    }
                    level == 7 -> {
                        honorView.setImageResource(R.drawable.usericon_v7)
                        honorView.visible()
                    }
                    else -> honorView.gone()
                }
            }
            // Whitespace is stripped first, and the result is then parsed as HTML into a Spanned.
            contentView.text = WebTextUtils.toSpanned(StringValidator.stripWhitespace(item.content))

            // With a vote, the content text is hidden only when the raw content is null or empty.
            // Without a vote, the content is always shown and the vote widget is hidden. The
            // widget gets layoutPosition as it is at bind time.
            item.vote?.let {
                academicVoteView.bindData(it, item, layoutPosition, listener)
                academicVoteView.visible()
                if (TextUtils.isEmpty(item.content)) {
                    contentView.gone()
                } else {
                    contentView.visible()
                }
            } ?: run {
                academicVoteView.gone()
                contentView.visible()
            }

            // A recommend label takes priority over the read count. When both postRecommendType
            // and extra are null, this view's text is not set.
            item.postRecommendType?.let {
                viewCountView.text = it
            } ?: run {
                item.extra?.let {
                    // The read count is formatted by formatWanZh and inserted into the
                    // had_read_post string resource.
                    viewCountView.text = itemView.resources.getString(R.string.had_read_post, NumberFormatter.formatWanZh(it.reads))
                }
            }
            if (item.hasPostImg()) {
                imageView.visible()
                imageView.loadRound(item.imageUrl, 4)
            } else {
                imageView.gone()
            }

            // The subject tag and the count area are updated only when extra is present.
            item.extra?.let { extra ->
                if (TextUtils.isEmpty(extra.specialName)) {
                    subjectLayout.visibility = View.GONE
                } else {
                    subjectLayout.visibility = View.VISIBLE
                    subjectTitleView.text = extra.specialName
                    // A new listener is created on each bind, capturing this bind's extra for
                    // launching the subject page.
                    subjectLayout.setOnClickListener(SpecialClickListener(extra, this, item))
                }
                extra.apply {
                    if (replies > 2) { // 回复数大于2时，显示点赞数和回复数
                        goDiscussView.gone()
                        favorCountView.visible()
                        replyCountView.visible()
                        replyCountView.text = NumberFormatter.formatCompact(replies)
                        // A vote count of zero gives empty text, so only the icon shows.
                        // voteStatus picks which like drawable is drawn on the left.
                        if (votes > 0) {
                            favorCountView.text = NumberFormatter.formatCompact(votes)
                        } else {
                            favorCountView.text = ""
                        }
                        if (voteStatus) {
                            favorCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice_ok, 0, 0, 0)
                        } else {
                            favorCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_nice, 0, 0, 0)
                        }
                    } else {
                        // Example: with replies at 3, the counts show and this prompt is hidden.
                        // With replies at 2 or fewer, only this prompt shows.
                        goDiscussView.visible()
                        goDiscussView.setOnClickListener({
                            // This passes false, while the reply-count tap passes true to the same
                            // callback.
                            listener?.onClickFavorPost(item, layoutPosition, false)
                            PageEvent.newBuilder()
                                    .event("app_e_recommend_reply_new_topic")
                                    .page("app_p_tag_channel_nontag")
                                    .module("recommend")
                                    .objectId(item.entityId).send()
                        })
                        favorCountView.gone()
                        replyCountView.gone()
                    }
                }
            }

            // Inside these lambdas, layoutPosition is read at tap time, so a moved row reports its
            // current position. The vote widget, by contrast, received its position at bind time.
            this.itemView.setOnClickListener {
                listener?.onItemClick(item, layoutPosition)
            }

            replyCountView.setOnClickListener {
                listener?.onClickFavorPost(item, layoutPosition, true)
                PageEvent.newBuilder().event("app_e_recommend_reply_topic")
                        .page("app_p_tag_channel_nontag")
                        .module("recommend")
                        .objectId(item.entityId).send()
            }
            favorCountView.setOnClickListener {
                listener?.onClickLikePost(item, layoutPosition)
                item.extra?.let { extra ->
                    PageEvent.newBuilder().event("app_e_recommend_vote_topic")
                            .page("app_p_tag_channel_nontag")
                            .module("recommend")
                            .objectId(item.entityId)
                            .extras(mapOf("status" to if (!extra.voteStatus) "on" else "off")).send()
                }
            }
            dislikeView.setOnClickListener {
                // The dislike icon routes to onAvatarClick with the item and its position.
                listener?.onAvatarClick(item, layoutPosition)
            }
        }
    }

    /**
     * Opens the subject detail page for the captured extra. specialId goes through toInt for the
     * launcher and toString for the analytics object id, and the holder is kept only to reach a
     * Context.
     */
    private class SpecialClickListener(private val extra: Extra,
                                       private val holder: RecommendBasePostHolder,
                                       private val bean: AcademicItemBean) : View.OnClickListener {
        override fun onClick(v: View?) {
            SubjectDetailActivity.launcher.start(holder.itemView.context, extra.specialId.toInt())
            PageEvent.newBuilder("app_e_spzone_click", "app_p_tag_channel_nontag")
                    .module("recommend")
                    .objectId(extra.specialId.toString()).send()
        }
    }
}
