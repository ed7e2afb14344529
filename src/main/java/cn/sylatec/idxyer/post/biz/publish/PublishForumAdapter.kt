/*
 * Lists the forums from the presenter's forumDetails and lets the user pick one for a post. Each
 * row shows the board title, with a check mark when the forum is checked. Taps go to
 * presenter.selectForum, except in rich-text mode, where forums without casePost are greyed out
 * and a tap only shows a centered toast.
 */
package cn.sylatec.idxyer.post.biz.publish

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.ForumDetail
import app.util2.ToastUtils2

class PublishForumAdapter(presenter: PublishPresenter) : RecyclerView.Adapter<PublishForumAdapter.ForumViewHolder>() {

    private val presenter = presenter
    /**
     * The list reference is taken once, at construction, and both the item count and binding read
     * it. The presenter must therefore change this same list and notify the adapter for rows to
     * update.
     */
    private val mDetails = presenter.forumDetails

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForumViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.post_publish_forum_item, parent, false)
        return ForumViewHolder(view)
    }

    override fun onBindViewHolder(holder: ForumViewHolder, position: Int) {
        holder.bindDetail(mDetails[position])
    }

    override fun getItemCount(): Int = mDetails.size

    inner class ForumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindDetail(detail: ForumDetail) {
            itemView.findViewById<TextView>(R.id.post_publish_forum_title).text = detail.boardTitle

            // Rows are recycled, so the else branch must clear the right-hand drawable, or a
            // reused row would keep an old check mark.
            if (detail.checked) {
                itemView.findViewById<TextView>(R.id.post_publish_forum_title)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bbs_forum_sel, 0)
            } else {
                itemView.findViewById<TextView>(R.id.post_publish_forum_title)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            // In rich-text mode a forum is selectable only when casePost is true.
            if (presenter.richText) {
                if (detail.casePost) {
                    itemView.findViewById<TextView>(R.id.post_publish_forum_title)
                            .setTextColor(itemView.resources.getColor(R.color.color_333333))
                    itemView.setOnClickListener { presenter.selectForum(detail) }
                } else {
                    itemView.findViewById<TextView>(R.id.post_publish_forum_title)
                            .setTextColor(itemView.resources.getColor(R.color.color_d9d9d9))
                    itemView.setOnClickListener {
                        ToastUtils2.showCentered(itemView.context, itemView.resources.getText(R.string.public_current_borad_not_support_case), Toast.LENGTH_SHORT)
                    }
                }
            } else {
                itemView.setOnClickListener { presenter.selectForum(detail) }
            }
        }
    }
}
