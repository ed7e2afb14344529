/*
 * Shows a fixed list of sort options and keeps exactly one of them selected. The tapped row is
 * marked with a check drawable, the previous row is rebound as unselected, and the chosen SortBean
 * goes to SortListener. Selection state lives only in this adapter.
 */
package cn.sylatec.idxyer.openclass.biz.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.application.R
import app.util.clearDrawables
import app.util.setRightDrawable
import cn.sylatec.idxyer.openclass.data.model.SortBean

class SortAdapter(private val listener: SortListener) : RecyclerView.Adapter<SortAdapter.SortViewHolder>() {

    /**
     * Two options: the first carries a null value and the second carries "desc".
     */
    private val sorts = arrayListOf(SortBean("默认排序", null),
            SortBean("人气最高", "desc"))
    private var previousPosition = -1
    /**
     * The first option, which has the null value, starts selected.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_filtrate, parent, false)
        return SortViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return sorts.size
    }

    override fun onBindViewHolder(holder: SortViewHolder, position: Int) {
        holder.bindSort(sorts[position], position)
    }

    inner class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindSort(sort: SortBean, position: Int) {
            itemView.findViewById<TextView>(R.id.tv).text = sort.name

            val selected = selectedPosition == position
            itemView.findViewById<TextView>(R.id.tv).setTextColor(itemView.resources.getColor(if (selected) R.color.color_7c5dc7 else R.color.color_999999))
            if (selected) {
                itemView.findViewById<TextView>(R.id.tv).setRightDrawable(R.drawable.bbs_forum_sel)
            } else {
                itemView.findViewById<TextView>(R.id.tv).clearDrawables()
            }

            // Tapping the selected row does nothing. Otherwise the new row is styled in place,
            // only the old row is rebound through notifyItemChanged, and then the listener is
            // called.
            itemView.setOnClickListener {
                if (selectedPosition != position) {
                    previousPosition = selectedPosition
                    selectedPosition = position

                    itemView.findViewById<TextView>(R.id.tv).setRightDrawable(R.drawable.bbs_forum_sel)
                    itemView.findViewById<TextView>(R.id.tv).setTextColor(itemView.resources.getColor(R.color.color_7c5dc7))

                    notifyItemChanged(previousPosition)
                    listener.onSortSelected(sort)
                }
            }
        }
    }

    interface SortListener {

        fun onSortSelected(sort: SortBean)

    }
}
