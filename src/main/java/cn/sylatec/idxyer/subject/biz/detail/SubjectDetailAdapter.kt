/*
 * Renders the subject detail list in a RecyclerView, with the presenter as the only data source
 * for the item count, each position's view type and the header count. Each type constant picks a
 * view holder. Post, course and video rows are bound with the position minus headerCount, so they
 * index the presenter's lists from zero. getPostAt lets callers find the post behind a video row.
 */
package cn.sylatec.idxyer.subject.biz.detail

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.data.model.SubjectDetailPostList
import subject.adapter.CourseViewHolder
import subject.adapter.EmptyViewHolder as SubjectEmptyViewHolder
import subject.adapter.AuthorViewHolder as SubjectHeaderViewHolder
import subject.adapter.RelatedListViewHolder as SubjectInfoViewHolder
import subject.adapter.LecturerViewHolder as SubjectLecturerViewHolder
import subject.adapter.SubjectPostViewHolder
import subject.adapter.SubjectVideoViewHolder

class SubjectDetailAdapter(private val mDetailPresenter: SubjectDetailPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val SUBJECT_TYPE_HEADER_INFO = 1
        const val SUBJECT_TYPE_INFO = 2
        const val SUBJECT_TYPE_POST = 3
        const val SUBJECT_TYPE_COURSE = 4
        const val SUBJECT_TYPE_LECTURER = 5
        const val SUBJECT_TYPE_VIDEO = 6
    }

    var listener: SubjectActionListener? = null

    /**
     * Unknown type values fall back to the empty-state holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            when (viewType) {
                SUBJECT_TYPE_HEADER_INFO -> SubjectHeaderViewHolder.create(parent)
                SUBJECT_TYPE_INFO -> SubjectInfoViewHolder.create(parent)
                SUBJECT_TYPE_POST -> SubjectPostViewHolder.create(parent)
                SUBJECT_TYPE_COURSE -> CourseViewHolder.create(parent)
                SUBJECT_TYPE_LECTURER -> SubjectLecturerViewHolder.create(parent)
                SUBJECT_TYPE_VIDEO -> SubjectVideoViewHolder.create(parent)
                else -> SubjectEmptyViewHolder.create(parent)
            }

    override fun getItemCount() = mDetailPresenter.itemCount

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            when (holder) {
                is SubjectHeaderViewHolder -> holder.bindAuthor(mDetailPresenter)
                is SubjectInfoViewHolder -> holder.bindRelated(mDetailPresenter)
                is SubjectPostViewHolder -> {
                    // The listener is handed over on every bind, so a listener set after the rows
                    // exist reaches them when they rebind.
                    holder.listener = listener
                    holder.bind(mDetailPresenter, position - mDetailPresenter.headerCount)
                }
                is SubjectEmptyViewHolder -> holder.bindEmpty()
                is CourseViewHolder -> holder.bind(mDetailPresenter, position - mDetailPresenter.headerCount)
                is SubjectLecturerViewHolder -> holder.bindLecturers(mDetailPresenter)
                is SubjectVideoViewHolder -> {
                    holder.callback = listener
                    holder.bind(mDetailPresenter, position - mDetailPresenter.headerCount)
                }
                else -> {
                }
            }

    override fun getItemViewType(position: Int): Int {
        return mDetailPresenter.getItemType(position)
    }

    fun getPostAt(i: Int): SubjectDetailPostList? {
        // Only video rows with posts loaded give a result. When relatedTops is not empty and i is
        // at least 3, one more row is subtracted. For example, with headerCount 2, i equal to 3
        // maps to posts[0] in that case and to posts[1] otherwise.
        return if (getItemViewType(i) == SUBJECT_TYPE_VIDEO && mDetailPresenter.posts.size > 0) {
            if (!mDetailPresenter.relatedTops.isEmpty() && i >= 3) {
                mDetailPresenter.posts[i - mDetailPresenter.headerCount - 1]
            } else {
                mDetailPresenter.posts[i - mDetailPresenter.headerCount]
            }
        } else {
            null
        }
    }

    /**
     * Returns the id of the video view inside post rows, so callers can find it in a row's view.
     */
    fun getPostVideoLayoutId(): Int {
        return R.id.item_post_video
    }
}
