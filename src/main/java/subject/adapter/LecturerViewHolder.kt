/*
 * Shows a subject's lecturers in a ViewPager with a row of indicator dots under it. bindLecturers
 * hides the whole item when the presenter has no lecturers, and shows only the pager for a single
 * lecturer. For two or more, it rebuilds one dot per lecturer and highlights the first. It then
 * passes the dot list and a shared Ref.IntRef holding the current page to PageChangeListener,
 * which moves the highlight as pages change.
 */
package subject.adapter

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.util2.DensityUtils
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.biz.detail.LecturerPagerAdapter
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailPresenter
import kotlin.jvm.internal.Ref

class LecturerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(viewGroup: ViewGroup): LecturerViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.layout_class_lecturer_info, viewGroup, false
            )
            return LecturerViewHolder(view)
        }
    }

    /**
     * Visibility is set in every branch because a recycled holder may still be GONE from an
     * earlier bind that had no lecturers.
     */
    fun bindLecturers(presenter: SubjectDetailPresenter) {
        val lecturerList = presenter.lecturers
        if (lecturerList.isEmpty()) {
            // 隐藏 VP
            itemView.visibility = View.GONE
            return
        }
        val vp1 = itemView.findViewById<ViewPager>(ViewIds.class_lecturer_vp)
        vp1.adapter = LecturerPagerAdapter(itemView.context, lecturerList)
        itemView.visibility = View.VISIBLE
        // With one lecturer the pager cannot swipe, so the dot row is hidden instead of showing a
        // single dot.
        if (lecturerList.size == 1) {
            itemView.findViewById<LinearLayout>(ViewIds.class_lecturer_vp_divider).visibility = View.GONE
        } else {
            // 说明可以滑动
            itemView.findViewById<LinearLayout>(ViewIds.class_lecturer_vp_divider).visibility = View.VISIBLE
            val divideList: ArrayList<ImageView> = ArrayList()
            // 3dp is converted to pixels because LayoutParams margins take pixels; with the same
            // margin on both sides, neighbouring dots end up 6dp apart.
            val dpx = DensityUtils.dpToPx(itemView.context, 3f)
            // The dot container is emptied first so rebinding does not stack dots; three lecturers
            // bound twice still give three dots.
            itemView.findViewById<LinearLayout>(ViewIds.class_lecturer_vp_divider).removeAllViews()
            for (index in lecturerList.indices) {
                val divider = ImageView(itemView.context)
                divider.setImageResource(R.drawable.bg_cccccc_five_size_five)
                divideList.add(divider)

                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.leftMargin = dpx
                params.rightMargin = dpx
                itemView.findViewById<LinearLayout>(ViewIds.class_lecturer_vp_divider).addView(divider, params)
            }
            // Index 0 always exists here because this branch runs only for two or more lecturers.
            divideList[0].setImageResource(R.drawable.bg_f89d4a_five_size_five)
            // The IntRef is a mutable int shared with the listener, so it knows which dot to reset
            // on the next page change; it starts at the pager's current item.
            val currentPosition = Ref.IntRef()
            currentPosition.element = itemView.findViewById<ViewPager>(ViewIds.class_lecturer_vp).currentItem
            itemView.findViewById<ViewPager>(ViewIds.class_lecturer_vp).addOnPageChangeListener(PageChangeListener(divideList, currentPosition))
        }
    }
}
