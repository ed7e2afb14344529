/*
 * Shows a feed entry that may hold a poll, with a title, text body and an
 * AcademicVoteViewForUserDynamic. The create factory inflates the layout, and the constructor
 * finds the views and sets up the shared header and footer. Each bind runs the base bind, writes
 * the title when extra is present, then chooses between showing the vote view or only the content.
 */
package app.feed.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.gone
import app.util.visible
import app.util2.SpanBuilder
import app.util2.StringValidator
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.biz.academic.widget.AcademicVoteViewForUserDynamic

/**
 *  @Description:    /item_follow_user_text_for_user_dynamic
 */
class VoteViewHolder(itemView: View) : AcademicViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById<TextView>(R.id.item_follow_title_tv)
    private val contentView: TextView = itemView.findViewById<TextView>(R.id.item_follow_content_tv)
    private val voteView: AcademicVoteViewForUserDynamic = itemView.findViewById<AcademicVoteViewForUserDynamic>(R.id.academic_vote_v)

    init {
        initHeader(itemView)
        initFooter(itemView)
    }

    override fun bind(bean: AcademicItemBean?) {
        super.bind(bean)
        bean ?: return
        if (bean.extra != null) {
            // An empty or null title is replaced with "" on the bean itself before it is converted
            // for display.
            if (TextUtils.isEmpty(bean.title)) {
                bean.title = ""
            }
            if (bean.extra!!.qualityPost) {
                SpanBuilder.create(" ").appendImage(R.drawable.highquality).append("  ").append(WebTextUtils.toSpanned(bean.title)).into(titleView)
            } else {
                titleView.text = WebTextUtils.toSpanned(bean.title)
            }
        }
        val vote = bean.vote
        if (vote != null) {
            // The vote view gets the vote, the whole bean, this row's layoutPosition and the
            // listener from voteListener().
            voteView.bind(vote, bean, layoutPosition, voteListener())
            voteView.visible()
            // With a vote present, contentView is hidden when the raw content is empty.
            if (TextUtils.isEmpty(bean.content)) {
                contentView.gone()
            } else {
                contentView.visible()
            }
        } else {
            // Without a vote, contentView is always shown, even when the content is empty.
            voteView.gone()
            contentView.visible()
        }
        // The content text is set on every bind, including when the view is hidden, after
        // whitespace is stripped from it.
        contentView.text = WebTextUtils.toSpanned(StringValidator.stripWhitespace(bean.content))
    }

    companion object Factory {
        fun create(viewGroup: ViewGroup) =
            VoteViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_user_text_for_user_dynamic, viewGroup, false))
    }
}
