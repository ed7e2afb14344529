/*
 * Feed row for a reply, built on AcademicViewHolder with both sections created in init, so
 * super.bind fills the header and footer. bind then shows the reply content, marked with an icon
 * when it is a quality post, and a tappable title line for the quoted post. When the quote has
 * extra data, the footer read and reply counts are replaced with the quoted post's counts, while
 * likes still come from the reply. The row click set by the base class is replaced with one that
 * opens the post detail at this comment.
 */
package app.feed.holder

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.PageEvent
import app.image.NumberFormatter
import app.util.gone
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity

class ReplyHolder(itemView: View) : AcademicViewHolder(itemView) {
    /**
     * This init block runs before the property initializers below it, so the sections exist before
     * the first bind.
     */
    init {
        createUserInfoSection(itemView)
        createStatsSection(itemView)
    }

    private val replyView: TextView = itemView.findViewById<TextView>(R.id.item_follow_reply_tv)
    private val originalView: TextView = itemView.findViewById<TextView>(R.id.item_follow_original_tv)

    /**
     * super.bind runs first so the changes below win: the footer counts are overwritten and the
     * row click listener is replaced.
     */
    override fun bind(bean: AcademicItemBean?) {
        super.bind(bean)
        bean?.let {
            // replyView is set only when extra is non-null; otherwise it keeps its previous text.
            if (it.extra != null) {
                if (it.extra!!.qualityPost && !TextUtils.isEmpty(it.content)) {
                    // The quality reply layout is a leading space, the goodreply icon, two spaces,
                    // then the content.
                    SpanBuilder.begin(" ")
                            .icon(R.drawable.goodreply)
                            .append("  ")
                            .append(WebTextUtils.toSpanned(it.content))
                            .into(replyView)

                } else {
                    replyView.text = WebTextUtils.toSpanned(it.content)
                }
            }



            val compose = it.quote
            if (compose != null) {
                if (!TextUtils.isEmpty(compose.title)) {
                    SpanBuilder.begin("原帖：")
                            .bold()
                            .append(WebTextUtils.toSpanned(compose.title))
                            .into(originalView)

                    visible(originalView)
                    originalView.setOnClickListener(ReplyClickListener(compose, this, it))
                } else {
                    gone(originalView)
                }

                // When the quote has no extra, the original-post line is hidden even if its title
                // was just set.
                if (compose.extra != null) {

                    statsSection?.pvCountView?.text = itemView.resources.getString(R.string.had_read_post, NumberFormatter.formatWanZh(compose.extra!!.reads))

                    if (compose.extra!!.replies == 0) {
                        statsSection?.commentView?.text = ""
                        statsSection?.commentView?.compoundDrawablePadding = itemView.context.resources.getDimension(R.dimen.dp_6).toInt()
                    } else {
                        statsSection?.commentView?.text = NumberFormatter.formatWanZh(compose.extra!!.replies)
                        statsSection?.commentView?.compoundDrawablePadding = DensityUtils.dipToPx(itemView.context, 4f)

                    }
                } else {
                    gone(originalView)
                }

            } else {
                gone(originalView)
            }

            // Casting the context to Activity requires the row to be inflated with an Activity
            // context, otherwise the click throws ClassCastException.
            itemView?.setOnClickListener { _ ->
                PostDetailActivity.launchLocateComment(itemView.context as Activity, it.entityId.toLong(), false)
                PageEvent.newBuilder("app_e_user_click", "app_p_user_activity").withEntityId(it.entityId).track()
            }
        }
    }

    /**
     * Sends the quoted bean, not the reply, to onItemToggle with false, whereas the footer's
     * comment view passes true.
     */
    class ReplyClickListener(private val compose: AcademicItemBean, private val holder: ReplyHolder, private val item: AcademicItemBean) : View.OnClickListener {
        override fun onClick(view: View?) {
            holder.actionListener?.onItemToggle(compose, holder.layoutPosition, false)
        }

    }

    companion object FACTORY {

        /**
         * Inflates item_follow_user_reply without attaching it to the parent.
         */
        fun create(viewGroup: ViewGroup): ReplyHolder {
            return ReplyHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_user_reply, viewGroup, false))
        }
    }
}
