/*
 * Lays out every course of one OpenClassItemsBean as an audio course row (view type 105) inside a
 * vlayout delegate. Each bind replaces the row's layout params with a 16dp top margin. Only the
 * last row gets a 32dp bottom margin, which leaves extra space below the list.
 */
package adapter

import android.view.ViewGroup
import app.application.R
import app.openclass.course.AudioCourseHolder
import layout.OpenClassLayoutHelper
import cn.sylatec.core.widget.vlayout.LayoutDelegate
import cn.sylatec.idxyer.openclass.data.model.OpenClassItemsBean

class OpenClassItemsAdapter(private val mItemsBean: OpenClassItemsBean) :
        LayoutDelegate.LayoutDelegateAdapter<AudioCourseHolder>() {

    override fun onCreateLayoutHelper(): OpenClassLayoutHelper {
        return OpenClassLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioCourseHolder {
        return AudioCourseHolder.create(parent)
    }

    override fun onBindViewHolder(holder: AudioCourseHolder, position: Int) {
        // This guard keeps position inside items, so the get below stays within range.
        if (itemCount <= position) return

        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
        // With 3 items, only position 2 takes the 32dp bottom margin. Positions 0 and 1 get 0.
        if (position == itemCount - 1) {
            layoutParams.bottomMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_32)
        } else {
            layoutParams.bottomMargin = 0
        }
        holder.itemView.layoutParams = layoutParams

        // The group's type and the row index are passed along with the course.
        val course = mItemsBean.items?.get(position)

        (holder).bindCourse(course, mItemsBean.type, position)
    }

    override fun getItemViewType(position: Int): Int {
        return 105

    }

    override fun getItemCount(): Int {
        return mItemsBean.items?.size?:0
    }
}
