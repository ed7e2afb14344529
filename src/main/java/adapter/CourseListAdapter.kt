/*
 * Shows the entries of one group in mDataListBean (picked by the constructor's position) whose
 * courseInfo is non-null. Item count, lookup and binding all use this filter, so row indices count
 * only filtered entries.
 */
package adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.openclass.course.CourseViewHolder
import cn.sylatec.idxyer.openclass.data.model.DataListBean
import cn.sylatec.idxyer.openclass.data.model.OpenClassItemsBean

class CourseListAdapter(
        private val mDataListBean: List<OpenClassItemsBean>,
        private val position: Int
) : RecyclerView.Adapter<CourseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return CourseViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {

        // The parameter position shadows the field, so this.position picks the group and position
        // picks the row. Rows past the filtered count are skipped.
        if (itemCount <= position) return
        (holder).bind(mDataListBean, this.position, position)
    }

    /**
     * 获取课程
     */
    fun getCourseItem(position: Int): DataListBean? {
        if (itemCount <= position)
            return null
        // The list is filtered again on every call, so index 1 means the second entry that has
        // courseInfo, not items[1].
        return mDataListBean[this.position].items?.filter {
            it.courseInfo != null
        }?.get(position)
    }

    override fun getItemCount(): Int {
        val tmp = mDataListBean[position].items
        return tmp?.filter {
            it.courseInfo != null
        }?.size?: 0
    }
}
