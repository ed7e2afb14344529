/*
 * Adapter that takes its row count and each row's view type from the presenter and shows a header
 * row or a list row for each position. A view type of Int.MIN_VALUE builds a
 * LiteratureHeaderHolder, and every other type builds a LiteratureListViewHolder. Binding chooses
 * the path by the holder's runtime class. The header's first/last visible pair is passed on to
 * mCallback.onPositionChanged, and list rows get mCallback itself.
 */
package cn.sylatec.idxyer.openclass.biz.literature.list

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import app.literature.checkin.LiteratureHeaderHolder
import app.literature.checkin.LiteratureListViewHolder

class CourseListAdapter(private val presenter: LiteratureListPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be set through setCallback before the first bind, because reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var mCallback: CourseListCallback

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Int.MIN_VALUE is the header row's view type
        if (viewType != Int.MIN_VALUE) {
            return LiteratureListViewHolder.create(parent)
        } else {
            return LiteratureHeaderHolder.create(parent)
        }
    }

    override fun getItemCount(): Int {
        return presenter.getItemTypeCount()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other class are left unbound.
        when (holder) {
            is LiteratureHeaderHolder -> holder.bind(presenter) { first, last ->
                mCallback.onPositionChanged(first, last)
            }
            is LiteratureListViewHolder -> holder.bind(presenter, position, mCallback)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return presenter.getItemType(position)
    }

    fun setCallback(callback: CourseListCallback) {
        mCallback = callback
    }

    interface CourseListCallback {
        fun onPositionChanged(firstVisible: Int, lastVisible: Int)
        fun onCourseSelected(course: VideoCourseModel, classList: List<VideoClassModel>, position: Int)
    }

    companion object
}
