/*
 * Shows a board's mixed feed in a RecyclerView, drawing subject-top rows, pinned posts, ordinary
 * posts and an empty-state row from one list of untyped items. getItemViewType takes each item's
 * localItemType as the layout choice, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder picks the bind call by holder class.
 */
package cn.sylatec.idxyer.board.biz

import analytics.PageEvent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.board.viewholder.PostViewHolder
import app.board.viewholder.TopPostViewHolder
import app.util.setTextOrEmpty
import app.util2.DensityUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.data.model.BoardPost
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.subject.data.model.SubjectRelatedTopList

class BoardPostAdapter(private val presenter: JobPresenter, private val type: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keeps the list object returned by presenter.displayItems at construction; that property is
     * never read again, so new data must land in this same list before the adapter is notified.
     */
    private val items: List<Any>

    /**
     * View-type codes compared with each model's localItemType; any other value, including the 0
     * from getItemViewType, gets the empty-state row.
     */
    companion object {
        private const val ITEM_TYPE_SUBJECT = 1
        private const val ITEM_TYPE_TOP = 2
        private const val ITEM_TYPE_NORMAL = 3
    }

    init {

        items = presenter.displayItems
    }


    /**
     * Maps a view type to its layout and holder, e.g. 2 inflates board_post_top_item into a
     * TopPostViewHolder; types outside 1..3 fall through to item_empty_data.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ITEM_TYPE_TOP) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.board_post_top_item, parent, false)
            return TopPostViewHolder(view)
        } else if (viewType == ITEM_TYPE_SUBJECT) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.board_post_top_subject_item, parent, false)
            return SubjectTopViewHolder(view)
        } else if (viewType == ITEM_TYPE_NORMAL) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.board_post_item, parent, false)
            return PostViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty_data, parent, false)
            return EmptyViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The item is cast to match the holder, so localItemType must fit the model class: a BoardPost
     * typed 1, or a SubjectRelatedTopList typed 2 or 3, throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TopPostViewHolder) {
            holder.bindTopPost(items[position] as BoardPost)
        } else if (holder is SubjectTopViewHolder) {
            holder.bind(items[position] as SubjectRelatedTopList)
        } else if (holder is PostViewHolder) {
            holder.bindPost(items[position] as BoardPost, type, presenter.boardId)
        } else if (holder is EmptyViewHolder) {
            holder.bind()
        }
    }

    /**
     * Items of any other class return 0 and so render as the empty-state row.
     */
    override fun getItemViewType(position: Int): Int {
        if (items.get(position) is BoardPost) {
            return (items.get(position) as BoardPost).localItemType
        } else if (items.get(position) is SubjectRelatedTopList) {
            return (items.get(position) as SubjectRelatedTopList).localItemType
        }
        return 0
    }

    inner class SubjectTopViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView

        init {
            titleView =
                itemView.findViewById<TextView>(
            R.id.board_post_top_subject_title
                )
        }

        fun bind(subjectRelatedTopItem: SubjectRelatedTopList) {
            // Only the row at layout position 0 gets 16dp top padding; the else branch resets it
            // to 0 because a recycled holder keeps the padding from its previous position.
            if (getLayoutPosition() == 0) {
                itemView.findViewById<ConstraintLayout>(R.id.cl_layout).setPadding(
                    0,
                    DensityUtils.dpToPx(16f, itemView.context), 0, 0
                )

            } else {
                itemView.findViewById<ConstraintLayout>(R.id.cl_layout).setPadding(
                    0,
                    0, 0, 0
                )
            }
            // Only the subject's first post is shown; a null or empty post list blanks the title
            // instead of leaving a recycled row's text.
            val post: SubjectRelatedTopList.Post? =
                subjectRelatedTopItem.post?.firstOrNull()
            if (post != null) {
                titleView.setTextOrEmpty(post.title)
            } else {
                titleView.setTextOrEmpty("")

            }
            // Tracks the click with subject and board ids, then opens the subject detail at the
            // first post's entityId, or 0L when there is none.
            itemView.setOnClickListener {
                PageEvent.newBuilder("app_e_spzone", "app_p_bbs_board")
                    .params(
                        mapOf(
                            "spzone_id" to subjectRelatedTopItem.id,
                            "board_id" to presenter.boardId
                        )
                    )
                    .track()
                SubjectDetailActivity.launcher.startWithPost(
                    itemView.context, subjectRelatedTopItem.id,
                    (subjectRelatedTopItem.post?.firstOrNull()?.entityId ?: 0L)
                )
            }
        }
    }

    inner class EmptyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.findViewById<TextView>(R.id.tv_data_empty_tips)
                .setTextOrEmpty("暂无相关内容")
            itemView.findViewById<TextView>(R.id.tv_data_empty_tips).setPadding(
                0, 0, 0,
                DensityUtils.dip2px(itemView.context, 54f)
            )
        }
    }
}
