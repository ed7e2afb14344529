/*
 * Builds the rows of a two-level filter list from a shared CourseCategoryPresenter. A position of
 * -1 makes the adapter list the top-level categories; any other position makes it list the
 * children of that category. Row taps change the local selection, restyle the tapped row in place,
 * rebind the previously selected row, and report the choice through FiltrateListener. Child taps
 * also write the chosen category and child indexes into the presenter, so child adapters built
 * later can restore that choice.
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
import cn.sylatec.idxyer.openclass.data.model.CategoryChild
import cn.sylatec.idxyer.openclass.data.model.CourseCategory

class FiltrateAdapter(
        val presenter: CourseCategoryPresenter,
        private val position: Int, // 二级分类使用
        val listener: FiltrateListener
) : RecyclerView.Adapter<FiltrateAdapter.CategoryViewHolder>() {

    /**
     * Index of the row that was selected before the latest change, so that row can be rebound as
     * unselected; -1 means there was no earlier selection.
     */
    private var previousPosition = -1
    /**
     * A child list starts with a selection only if its category is the one stored in
     * presenter.priceFilter; its selected row is then presenter.statusFilter. For example, with
     * priceFilter 2 and statusFilter 1, the page for category 2 starts on row 1 and every other
     * page starts with nothing selected.
     */
    private var selectedPosition: Int = if (position == -1) { // 一级分类默认选择第 1 个
        0
    } else {
        if (position == presenter.priceFilter) {
            presenter.statusFilter
        } else {
            -1
        }
    }

    /**
     * Clears the selection and rebinds only the row at presenter.selectedChildIndex, not the whole
     * list.
     */
    fun reset() {
        previousPosition = -1
        selectedPosition = -1
        notifyItemChanged(presenter.selectedChildIndex)
    }

    /**
     * Rebinds every row, so both the old and new selections are redrawn.
     */
    fun selectPosition(position: Int) {
        previousPosition = selectedPosition
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filtrate, parent, false))
    }

    /**
     * A category whose childList is null shows an empty list.
     */
    override fun getItemCount(): Int {
        if (position == -1) {
            return presenter.categories.size
        } else {
            val childList = presenter.categories[position].childList
            if (childList != null) {
                return childList.size
            }
            return 0
        }
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, index: Int) {
        holder.apply {
            if (position == -1) {
                bindCategory(presenter.categories[index], index)
            } else {
                val childList = presenter.categories[position].childList
                bindChild(childList?.get(index), index)
            }
        }
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The position parameter is the row index and hides the adapter's category index of the
         * same name.
         */
        fun bindCategory(category: CourseCategory, position: Int) {
            val selected = selectedPosition == position
            itemView.setBackgroundColor(itemView.resources.getColor(if (selected) R.color.color_f7f7f7 else R.color.color_ffffff))
            itemView.findViewById<View>(R.id.view_selected).visibility = if (selected) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv).setTextColor(itemView.resources.getColor(if (selected) R.color.color_7c5dc7 else R.color.color_999999))
            itemView.findViewById<TextView>(R.id.tv).text = category.name

            // Tapping the row that is already selected does nothing. For example, with row 0
            // selected, tapping row 2 sets previousPosition to 0 and selectedPosition to 2, styles
            // row 2 directly, rebinds row 0 as unselected, and then notifies the listener.
            itemView.setOnClickListener {
                if (selectedPosition != position) {
                    previousPosition = selectedPosition
                    selectedPosition = position

                    itemView.setBackgroundColor(itemView.resources.getColor(R.color.color_f7f7f7))
                    itemView.findViewById<View>(R.id.view_selected).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv).setTextColor(itemView.resources.getColor(R.color.color_7c5dc7))

                    notifyItemChanged(previousPosition)
                    listener.onCategorySelected(category, position)
                }
            }
        }

        /**
         * Marks the selected child with a right-side check drawable instead of the background and
         * indicator that categories use.
         */
        fun bindChild(child: CategoryChild?, position: Int) {
            val selected = selectedPosition == position
            itemView.findViewById<TextView>(R.id.tv).setTextColor(itemView.resources.getColor(if (selected) R.color.color_7c5dc7 else R.color.color_999999))
            itemView.findViewById<TextView>(R.id.tv).text = child?.name
            if (selected) {
                itemView.findViewById<TextView>(R.id.tv).setRightDrawable(R.drawable.bbs_forum_sel)
            } else {
                itemView.findViewById<TextView>(R.id.tv).clearDrawables()
            }

            itemView.setOnClickListener {
                if (selectedPosition != position) {
                    previousPosition = selectedPosition
                    selectedPosition = position

                    // Copies the old category and child indexes into selectedCategoryIndex and
                    // selectedChildIndex before storing the new ones. This must happen before the
                    // overwrite, or the previous choice is lost.
                    presenter.selectedCategoryIndex = presenter.priceFilter
                    presenter.selectedChildIndex = presenter.statusFilter
                    // Qualified with this@FiltrateAdapter because the local position is the row
                    // index, not the category index.
                    presenter.priceFilter = this@FiltrateAdapter.position
                    presenter.statusFilter = selectedPosition

                    itemView.findViewById<TextView>(R.id.tv).setRightDrawable(R.drawable.bbs_forum_sel)
                    itemView.findViewById<TextView>(R.id.tv).setTextColor(itemView.resources.getColor(R.color.color_7c5dc7))

                    notifyItemChanged(previousPosition)
                    listener.onChildSelected(child)
                }
            }
        }
    }

    interface FiltrateListener {

        fun onCategorySelected(category: CourseCategory, position: Int)

        fun onChildSelected(child: CategoryChild?)

    }
}
