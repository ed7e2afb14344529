/*
 * Binds one board post row: the author's avatar and name, compact read, vote and reply counts, the
 * last-reply time, and a title whose first line is indented to clear the quality and case badges.
 * bindPost calls bindTitle, which works out that indent from three dimension resources through
 * dimenToPx and shows or hides the two badge images to match. A tap on the avatar or name opens
 * the author's profile. A tap on the row opens the post and sends an analytics event tagged with
 * the source and position given at bind time.
 */
package app.board.viewholder

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.LeadingMarginSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.data.model.BoardPost
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.idxyer.widget.AboutNumberView

import app.image.NumberFormatter
import app.image.TimeUtils
import analytics.PageEvent

import app.util.gone
import app.util.loadCircle
import app.util.setTextOrEmpty
import app.util.visible

class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindPost(post: BoardPost, source: Int, position: Int) {
        val postUser = post.postUser
        if (postUser != null) {

            itemView.findViewById<ImageView>(R.id.board_post_avatar).loadCircle(postUser.avatar)
            // An empty or null nickname falls back to username, since TextUtils.isEmpty treats
            // both as empty.
            itemView.findViewById<TextView>(R.id.board_post_user).text = if (TextUtils.isEmpty(postUser.nickname)) postUser.username else postUser.nickname
        }

        bindTitle(post)

        itemView.findViewById<AboutNumberView>(R.id.board_post_number).updateCounts(
                NumberFormatter.formatCompact(post.reads),
                NumberFormatter.formatCompact(post.votes),
                NumberFormatter.formatCompact(post.replies)
        )

        // A lastReplyTime of exactly 0 hides the time line. Any other value is formatted by
        // TimeUtils into the label, and the view is made visible again in case a recycled row had
        // hidden it.
        if (post.lastReplyTime == 0L) {
            itemView.findViewById<TextView>(R.id.board_post_time).gone()
        } else {
            itemView.findViewById<TextView>(R.id.board_post_time).setTextOrEmpty("最后回复于 %s".format(TimeUtils.formatTime(post.lastReplyTime)))
            itemView.findViewById<TextView>(R.id.board_post_time).visible()
        }

        itemView.findViewById<ImageView>(R.id.board_post_avatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ProfileActivity.startById(itemView.context, post.userId.toLong())
            }
        })

        itemView.findViewById<TextView>(R.id.board_post_user).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ProfileActivity.startById(itemView.context, post.userId.toLong())
            }
        })

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PostDetailActivity.launch(itemView.context, post.id)
                //埋点
                PageEvent.newBuilder("app_e_bbs_post", when (source) {
                    2 -> "app_p_bbs_board_hot"
                    0 -> "app_p_bbs_board_reply"
                    3 -> "app_p_bbs_board_best"
                    else -> ""
                })
                        .setPosition(position.toString())
                        .setObjectId(post.id.toString())
                        .setExtra(mapOf(Pair("pos", layoutPosition),
                                when (source) {
                                    2 -> Pair("rdna", post.rdna)
                                    else -> Pair("", "")
                                }))
                        .send()
            }
        })
    }

    fun bindTitle(post: BoardPost) {
        val standard = when {
            // Only the first line is indented, since later lines get a margin of 0. With both
            // badges the indent is caseIndent plus two badge widths plus defaultIndent. If the
            // three resources gave 52, 9 and 16 px, both flags yield 9 + 104 + 16 = 129 px and
            // either flag alone yields 52 + 16 = 68 px.
            post.qualityPost && post.casePost -> LeadingMarginSpan.Standard(caseIndent() + badgeIndent() * 2 + defaultIndent(), 0)
            post.qualityPost -> LeadingMarginSpan.Standard(badgeIndent() + defaultIndent(), 0)
            post.casePost -> LeadingMarginSpan.Standard(badgeIndent() + defaultIndent(), 0)
            else -> LeadingMarginSpan.Standard(0, 0)
        }

        // The case badge gets a left margin of caseIndent only when both badges show. Every other
        // branch resets it to 0 so a recycled row does not keep the margin of an earlier post.
        if (post.qualityPost && post.casePost) {
            itemView.findViewById<ImageView>(R.id.iv_board_highquality).visible()
            itemView.findViewById<ImageView>(R.id.iv_board_case).visible()
            (itemView.findViewById<ImageView>(R.id.iv_board_case).layoutParams as ViewGroup.MarginLayoutParams).leftMargin = caseIndent()
        } else if (post.qualityPost) {
            itemView.findViewById<ImageView>(R.id.iv_board_highquality).visible()
            itemView.findViewById<ImageView>(R.id.iv_board_case).gone()
            (itemView.findViewById<ImageView>(R.id.iv_board_case).layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
        } else if (post.casePost) {
            itemView.findViewById<ImageView>(R.id.iv_board_highquality).gone()
            itemView.findViewById<ImageView>(R.id.iv_board_case).visible()
            (itemView.findViewById<ImageView>(R.id.iv_board_case).layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
        } else {
            itemView.findViewById<ImageView>(R.id.iv_board_highquality).gone()
            itemView.findViewById<ImageView>(R.id.iv_board_case).gone()
            (itemView.findViewById<ImageView>(R.id.iv_board_case).layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
        }

        val title = SpannableString(post.subject)
        title.setSpan(standard, 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        itemView.findViewById<TextView>(R.id.board_post_title).text = title
    }


    private fun badgeIndent(): Int {
        return dimenToPx(R.dimen.dp_26)
    }

    private fun caseIndent(): Int {
        return dimenToPx(R.dimen.dp_4_5)
    }

    private fun defaultIndent(): Int {
        return dimenToPx(R.dimen.dp_8)
    }

    /**
     * getDimension returns a float pixel size that toInt truncates, so 9.9 px becomes 9.
     */
    private fun dimenToPx(dimen: Int): Int {
        return itemView.context.resources.getDimension(dimen).toInt()
    }
}
