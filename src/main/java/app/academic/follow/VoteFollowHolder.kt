/*
 * Row holder for a followed poll post. Its init sets up both shared bars, and bindItem lets the
 * base bind them before it sets the title and body and decides what to show. The poll widget is
 * bound and shown only when the item carries postVoteVO, and the body view's visibility depends on
 * that same check.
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

/**
 * 关注tab投票帖的ViewHolder
 *
 * * 带点赞
 * * 带评论
 * * 带投票
 */
class VoteFollowHolder(itemView: View) :
        BaseAcademicViewHolder(itemView) {

    init {
        // init userHolder and statsHolder
        initUserHolder(itemView)
        initStatsHolder(itemView)
    }

    private val titleView: TextView = itemView.findViewById<TextView>(R.id.item_follow_title_tv)
    private val contentView: TextView = itemView.findViewById<TextView>(R.id.item_follow_content_tv)
    private val voteView: AcademicVoteViewUpdate = itemView.findViewById<AcademicVoteViewUpdate>(R.id.academic_vote_v)

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        super.bindItem(item)
        item?.apply {
            titleView.text = WebTextUtils.toSpanned(title)
            contentView.text = WebTextUtils.toSpanned(StringValidator.stripWhitespace(appSimpleBody))
            // apply returns its non-null receiver, so the run branch below runs only when
            // postVoteVO is null.
            postVoteVO?.apply {
                voteView.bind(this, item, layoutPosition, listener)
                voteView.visible()
                // When a poll is present, a null or empty body hides the text line so that only
                // the poll shows. Without a poll, the body is always shown.
                if (TextUtils.isEmpty(appSimpleBody)) {
                    contentView.gone()
                } else {
                    contentView.visible()
                }
            } ?: run {
                // 无投票数据时隐藏投票控件
                voteView.gone()
                contentView.visible()
            }
        }
    }

    companion object {
        fun create(viewGroup: ViewGroup): VoteFollowHolder {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_follow_interested_in_user_text, viewGroup, false)
            return VoteFollowHolder(view)
        }
    }

}
