/*
 * Row holder for a followed user's reply. After the base class binds the header and stats, it
 * shows the reply text and, when there is a root post, a bold-prefixed link to it. The root post's
 * counts then replace the reply's own read and reply counts.
 */
package app.academic.follow

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.NumberFormatter
import app.text.StringUtils
import app.util.gone
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.StringValidator
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBeanUpdate

class ReplyItemHolder2(itemView: View) : AcademicItemViewHolder(itemView) {

    init {
        initUserHolder(itemView)
        initStatsHolder(itemView)
    }

    private val replyView: TextView = itemView.findViewById<TextView>(R.id.item_follow_reply_tv)
    private val originalView: TextView = itemView.findViewById<TextView>(R.id.item_follow_original_tv)

    override fun bindItem(item: AcademicItemBeanUpdate?) {
        super.bindItem(item)
        item?.let {
            // The reply line is hidden when the short body is empty, so a recycled row does not
            // keep old text.
            if (StringUtils.isEmpty(item.appSimpleBody)) {
                replyView.gone()
            } else {
                replyView.visible()
                replyView.text = WebTextUtils.toSpanned(StringValidator.stripWhitespace(item.appSimpleBody))
            }

            if (item.rootPost != null) {
                val post = item.rootPost!!
                if (!TextUtils.isEmpty(post.subject)) {
                    SpanBuilder.of("原帖：").bold().append(WebTextUtils.toSpanned(post.subject)).into(originalView)
                    originalView.visible()

                    // A minimal item for the root post, made of its id plus the reply's rdna and
                    // rtime, which is handed to the listener on click.
                    val originalItem = AcademicItemBeanUpdate().apply {
                        entityId = post.id
                        rdna = item.rdna
                        rtime = item.rtime
                    }
                    originalView.setOnClickListener(ReplyClickListener(originalItem, this@ReplyItemHolder2, item))
                } else {
                    originalView.gone()
                }
                // These writes must come after super.bindItem, which first filled the same views
                // from extra; the reply count keeps the click handler that bindReplies set for the
                // reply item. The formatting matches bindReplies: 0 replies gives empty text and
                // dp_6 padding, anything else a formatted count with 4dp.
                statsHolder?.readsView?.text = itemView.resources.getString(R.string.had_read_post, NumberFormatter.formatWanZh(post.reads))
                if (post.replies == 0) {
                    statsHolder?.repliesView?.text = ""
                    statsHolder?.repliesView?.compoundDrawablePadding = itemView.context.resources.getDimension(R.dimen.dp_6).toInt()
                } else {
                    statsHolder?.repliesView?.text = NumberFormatter.formatWanZh(post.replies)
                    statsHolder?.repliesView?.compoundDrawablePadding = DensityUtils.dp2px(itemView.context, 4F)
                }
            } else
                originalView.gone()
        }
    }


    companion object Factory {
        fun create(viewGroup: ViewGroup): ReplyItemHolder2 {
            return ReplyItemHolder2(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_user_reply, viewGroup, false))
        }
    }


}
