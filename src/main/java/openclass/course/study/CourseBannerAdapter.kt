/*
 * Lays out recommended course cards in a horizontal list and hands each card's content to
 * SubjectViewHolder.bind. A null list counts as zero items.
 */
package openclass.course.study

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.application.R
import app.util2.DensityUtils
import cn.sylatec.idxyer.openclass.data.model.CourseList

class CourseBannerAdapter(private val courses: List<CourseList>?) : RecyclerView.Adapter<SubjectViewHolder>() {

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        // This guard means a position past the end binds nothing.
        if (itemCount <= position) {
            return
        }
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        val listSize = courses?.size ?: 0
        // With two or more courses, each card is a fixed 280dp wide, so the next card shows at the
        // edge. With a single course, the card spans the screen width minus 32dp, which matches
        // the 16dp left and right margins.
        if (listSize > 1) {
            val w = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_280)
            layoutParams.width = w
        } else {
            layoutParams.width = DensityUtils.getScreenWidth(holder.itemView.context) - holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_32)
        }
        layoutParams.leftMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
        // Only the last card gets the 16dp right margin, so the row ends with the same gap it
        // starts with.
        if (position == itemCount - 1) {
            layoutParams.rightMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
        }
        holder.itemView.layoutParams = layoutParams
        // When courses is null, itemCount is 0, so binding does not get this far.
        courses?.let {
            holder.bind(it[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        return SubjectViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return courses?.size ?: 0
    }
}
