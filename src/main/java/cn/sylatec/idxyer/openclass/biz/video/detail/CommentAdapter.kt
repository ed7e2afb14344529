/*
 * Shows a video's comments in a RecyclerView, one row per entry of the presenter's comments list.
 * Each bound row gets an avatar, a display name, a relative date, text with its HTML stripped,
 * like state and count, and an optional quoted reply. A tap on the like count, or on the reply
 * icon when the presenter's courseType is 1, goes to presenter.listener.onCommentChanged.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util3.DateUtil
import openclass.R
import app.util2.SpanBuilder
import app.util2.WebTextUtils
import app.util.gone
import app.util.loadCircle
import app.util.setLeftDrawable
import app.util.visible

class CommentAdapter(private val presenter: VideoDetailPresenter) :
    RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    /**
     * The list reference is read once, at construction, so if the presenter later assigns a new
     * list to its property, this adapter keeps showing the old one.
     */
    private val comments = presenter.comments

    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Most branches below set the view in both cases, so a recycled row does not keep another
         * comment's like colour, quote block or reply icon.
         */
        fun bindComment(position: Int) {
            val comment = comments[position]
            itemView.findViewById<ImageView>(R.id.img_comment_user_avatar).loadCircle(comment.listPic)
            // Fall back to the user name when no nickname is set
            if (!comment.nickname.isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.txt_comment_username).text = comment.nickname
            } else {
                itemView.findViewById<TextView>(R.id.txt_comment_username).text = comment.username
            }
            itemView.findViewById<TextView>(R.id.txt_comment_date).text =
                DateUtil.friendlyTimeFromString(comment.createdTime, true)
            if (!comment.content.isNullOrEmpty()) {
                // The HTML is parsed into a Spanned and turned back to a plain string, then
                // cleanHtml runs on that string.
                val content = WebTextUtils.cleanHtml(WebTextUtils.toSpanned(comment.content).toString())
                itemView.findViewById<TextView>(R.id.txt_comment_content).text =
                    content
            }
            // praiseStat only picks the counter's colour and icon; the count is set just below.
            if (comment.praiseStat) {
                itemView.findViewById<TextView>(R.id.txt_comment_digg)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.color_7c5dc7))
                itemView.findViewById<TextView>(R.id.txt_comment_digg)
                    .setLeftDrawable(R.drawable.review_nice_ok)
            } else {
                itemView.findViewById<TextView>(R.id.txt_comment_digg)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                itemView.findViewById<TextView>(R.id.txt_comment_digg)
                    .setLeftDrawable(R.drawable.review_nice)
            }
            // A count of zero or less shows "0"; for example, -2 shows "0".
            if (comment.praiseNum > 0) {
                itemView.findViewById<TextView>(R.id.txt_comment_digg).text = comment.praiseNum.toString()
            } else {
                itemView.findViewById<TextView>(R.id.txt_comment_digg).text = "0"
            }
            val replyComment = comment.replyComment
            // The quote block appears only when the reply has both a username and content.
            if (replyComment?.username != null && replyComment.content != null) {
                itemView.findViewById<LinearLayout>(R.id.ll_comment_ref).visible()
                // A nickname of only spaces is used here, because isNullOrEmpty is checked, not
                // isNullOrBlank as for the row's own name.
                val refName =
                    if (replyComment.nickname.isNullOrEmpty()) replyComment.username else replyComment.nickname
                itemView.findViewById<TextView>(R.id.txt_comment_ref_name).text = refName
                val refContent = WebTextUtils.cleanHtml(WebTextUtils.toSpanned(replyComment.content).toString())
                SpanBuilder.from("")
                    .append(refContent)
                    .into(itemView.findViewById<TextView>(R.id.txt_comment_ref))
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_comment_ref).gone()
            }

            if (presenter.courseType == 1) {
                itemView.findViewById<ImageView>(R.id.img_comment_reply).visible()
                // The reply tap uses the one-argument overload, and the like tap uses the one that
                // also takes the position. Each listener captures the position given to this bind.
                itemView.findViewById<ImageView>(R.id.img_comment_reply).setOnClickListener {
                    presenter.listener.onCommentChanged(comments[position])
                }
            } else {
                itemView.findViewById<ImageView>(R.id.img_comment_reply).gone()
            }

            itemView.findViewById<TextView>(R.id.txt_comment_digg).setOnClickListener {
                presenter.listener.onCommentChanged(comments[position], position)
            }
        }
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bindComment(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return CommentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.subitem_course_comment, parent, false))
    }
}
