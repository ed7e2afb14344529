/*
 * Adapts the items held by a TrendPresenter to a RecyclerView. Item count and item lookups go to
 * the presenter, and each row is created by AcademicItemViewHolder2.create. A row is bound only
 * when its holder is an AcademicItemHolder2, which gets the inherited listener before its item.
 */
package cn.sylatec.idxyer.post.biz.academic.trend

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.academic.follow.AcademicItemHolder2
import app.academic.follow.AcademicItemViewHolder2
import cn.sylatec.idxyer.post.biz.academic.AcademicItemAdapter
import cn.sylatec.idxyer.post.data.model.AcademicItemBean

class TrendAdapter(private val academicPresenter: TrendPresenter) : AcademicItemAdapter() {

    override fun getItem(position: Int): AcademicItemBean? = academicPresenter.getItemAt(position)

    override fun getItemCount(): Int = academicPresenter.getItemCount()

    override fun onCreateViewHolder(itemView: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AcademicItemViewHolder2.create(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AcademicItemHolder2) {
            holder.listener = listener
            // getItemAt returns null for out-of-range positions, so bindItem can receive null.
            holder.bindItem(academicPresenter.getItemAt(position))
        }
    }

}
