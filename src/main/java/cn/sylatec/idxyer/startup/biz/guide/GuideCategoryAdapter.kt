/*
 * Lists the sections from the presenter; each row shows the section name, how many boards are
 * selected in it, and a highlight if it is the selected section. A tap stores the section id and
 * row position in the presenter, loads that section's domain as the current board list, and
 * refreshes both lists through the presenter.
 */
package cn.sylatec.idxyer.startup.biz.guide

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.setBackgroundRes
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.startup.data.model.GuideData
import kotlinx.android.synthetic.main.item_guide_category.view.*

class GuideCategoryAdapter(private val presenter: GuidePresenter) : RecyclerView.Adapter<GuideCategoryAdapter.GuideCategoryViewHolder>() {

    override fun onBindViewHolder(holder: GuideCategoryViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideCategoryViewHolder {
        return GuideCategoryViewHolder.create(presenter, parent)
    }

    override fun getItemCount(): Int {
        return presenter.getSections().size
    }

    class GuideCategoryViewHolder(val presenter: GuidePresenter, itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object Factory {
            fun create(presenter: GuidePresenter, parent: ViewGroup): GuideCategoryViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_guide_category, parent, false)
                return GuideCategoryViewHolder(presenter, itemView)
            }
        }

        fun bind(position: Int) {

            val section = presenter.getSections()[position]

            itemView.tv_category_title.text = section.name
            /** 清空默认数据，避免滑动时数据混乱 **/
            itemView.tv_category_num.text = ""

            val ids = presenter.getSectionBoards()[section.id]

            ids?.let {
                // The -1 all marker is not counted, so [-1, 3, 4] shows 2; a count of zero shows
                // blank text.
                var num = if (it.contains(-1)) it.size - 1 else it.size
                itemView.tv_category_num.text = if (num == 0) "" else num.toString()
            }

            if (presenter.getSelectedSectionId() == section.id) {
                itemView.tv_category_title.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_7c5dc7))
                itemView.iv_guide_category_bg.setBackgroundRes(R.drawable.bg_guide_category_selected)
            } else {
                itemView.tv_category_title.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_4d4d4d))
                itemView.iv_guide_category_bg.setBackgroundRes(R.color.color_ffffff)
            }

            // A new listener is made on each bind and captures this row's section and position as
            // of that bind.
            itemView.setOnClickListener(CategoryClickListener(section, this, position))
        }

        private class CategoryClickListener(val section: GuideData.GuideSection, val holder: GuideCategoryViewHolder, val position: Int) : View.OnClickListener {
            override fun onClick(v: View?) {
                holder.presenter.setSelectedSectionId(section.id)
                holder.presenter.setSelectedTopic(position)
                // When domain is null, the board list from the previously selected section stays
                // shown, even though the selected id has changed.
                section.domain?.let {
                    holder.presenter.setBoards(it)
                    holder.presenter.updateBoards()
                }
                // Refreshes the sections so the previously selected row and the new one both
                // repaint their highlight.
                holder.presenter.updateSections()
            }
        }
    }
}
