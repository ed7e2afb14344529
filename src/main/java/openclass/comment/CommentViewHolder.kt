/*
 * Binds a course's comment section inside a parent list, showing either an empty-state hint or a
 * nested list of comments with a load-more control. bindComments reads presenter.comments and
 * hasNoMoreComments. On each bind that has comments it builds a new CommentAdapter over the
 * presenter and stores it in presenter.playInfo, so the presenter holds the adapter from the
 * latest bind. The companion create inflates item_course_comment, the layout whose views the
 * synthetic itemView accessors reach.
 */
package openclass.comment

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.gone
import app.util.setTopDrawable
import app.util.visible
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.idxyer.openclass.biz.video.detail.CommentAdapter
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailPresenter
import kotlinx.android.synthetic.main.item_course_comment.view.*
import openclass.R

class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var dividerAdded = false

    /**
     * Each branch sets the visibility of every view it touches, because a recycled holder can
     * switch between the empty and non-empty states.
     */
    fun bindComments(presenter: VideoDetailPresenter) {
        if (presenter.comments.isEmpty()) {
            itemView.txt_course_no_comment.visible()
            itemView.v_comment_divide.visible()
            // The divider is visible in both states; only its color differs, color_ffffff when
            // there are no comments and color_f7f7f7 otherwise.
            itemView.v_comment_divide.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.color_ffffff))
            itemView.rv_course_comment.gone()
            itemView.txt_course_more_comment.gone()
            itemView.txt_course_no_comment.setTopDrawable(R.drawable.empty_icon)
        } else {
            itemView.txt_course_no_comment.gone()
            itemView.rv_course_comment.visible()
            itemView.v_comment_divide.visible()
            itemView.v_comment_divide.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.color_f7f7f7))
            itemView.txt_course_more_comment.visible()
            // When no more comments exist, the button shows a final message and is disabled, so
            // its click listener does not fire. Otherwise it is enabled with the load-more text.
            if (presenter.hasNoMoreComments()) {
                itemView.txt_course_more_comment.text = "没有更多评价了"
                itemView.txt_course_more_comment.isEnabled = false
            } else {
                itemView.txt_course_more_comment.text = "加载更多评价"
                itemView.txt_course_more_comment.isEnabled = true
            }
            // A new layout manager and adapter replace the previous ones on every non-empty bind.
            itemView.rv_course_comment.layoutManager = LinearLayoutManager(itemView.context)
            val adapter = CommentAdapter(presenter)
            itemView.rv_course_comment.adapter = adapter
            presenter.playInfo = adapter
            // The divider is added once per holder, so rebinding the same holder keeps a single
            // decoration.
            if (!dividerAdded) {
                itemView.rv_course_comment.addItemDecoration(DividerItemDecoration(itemView.context, 1))
                dividerAdded = true
            }
            // The listener is replaced on each bind and captures the presenter passed this time.
            itemView.txt_course_more_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    presenter.loadComments(3)
                }
            })
        }
    }

    /**
     * A named companion, so Java callers reach the factory as
     * CommentViewHolder.CommentViewHolderFactory.create.
     */
    companion object CommentViewHolderFactory {
        fun create(parent: ViewGroup?): RecyclerView.ViewHolder {
            // attachToRoot is false: the parent only supplies layout params, and the RecyclerView
            // attaches the view itself.
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_course_comment, parent, false)
            return CommentViewHolder(view)
        }
    }
}
