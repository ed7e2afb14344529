/*
 * Row holder for a followed user's post that may carry a poll: the base class binds the header and
 * stats, then the title, body and poll view are filled.
 */
package app.academic.follow

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.gone
import app.util.visible
import app.util2.StringValidator
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.widget.AcademicVoteViewUpdate
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

class VoteItemHolder2(itemView: View) : AcademicItemViewHolder(itemView) {

    init {
        initUserHolder(itemView)
        initStatsHolder(itemView)
    }

    private val titleView: TextView = itemView.findViewById<TextView>(R.id.item_follow_title_tv)
    private val contentView: TextView = itemView.findViewById<TextView>(R.id.item_follow_content_tv)
    private val voteView: AcademicVoteViewUpdate = itemView.findViewById<AcademicVoteViewUpdate>(R.id.academic_vote_v)


    override fun bindItem(item: AcademicItemBeanUpdate?) {
        super.bindItem(item)
        item?.let {
            titleView.text = WebTextUtils.toSpanned(item.title)
            contentView.text = WebTextUtils.toSpanned(StringValidator.stripWhitespace(item.appSimpleBody))

            // With a poll, the body shows only if non-empty, and the poll view gets the item, the
            // position at bind time and the listener. Without a poll the body is always shown,
            // even when empty.
            if (item.postVoteVO != null) {
                voteView.bind(item.postVoteVO!!, item, layoutPosition, listener)
                voteView.visible()
                if (TextUtils.isEmpty(item.appSimpleBody)) {
                    contentView.gone()
                } else {
                    contentView.visible()
                }
            } else {
                voteView.gone()
                contentView.visible()
            }
        }

    }

    companion object Factory {
        fun create(viewGroup: ViewGroup): VoteItemHolder2 {
            // Inflates item_follow_user_text without attaching it, leaving the parent to add it.
            return VoteItemHolder2(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_user_text, viewGroup, false))
        }
    }
}
