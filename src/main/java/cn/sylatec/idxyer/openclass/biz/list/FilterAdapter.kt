/*
 * Shows the presenter's filter options as a selectable list; the presenter holds both the option
 * texts and the selected index. Each row reads its text and selected state from the presenter when
 * bound. A click marks that row selected, stores its index in the presenter, calls
 * updateQueryParams and then notifies the listener. setItemClickListener must be called before any
 * row is clicked, because the listener field is lateinit.
 */
package cn.sylatec.idxyer.openclass.biz.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import openclass.R
import app.util.clearDrawables
import app.util.setRightDrawable
import app.util.setTextColorRes

class FilterAdapter(private val courseListPresenter: CourseListPresenter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Reading this before setItemClickListener has assigned it throws
     * UninitializedPropertyAccessException on the first row click.
     */
    private lateinit var mImplFliterItemClick: OnFilterItemClickListener

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FilterViewHolder) {
            holder.bind(courseListPresenter, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_course_list_fliter, parent, false)
        return FilterViewHolder(view)
    }

    /**
     * The row count follows the presenter's options list, so the adapter keeps no copy of the
     * options.
     */
    override fun getItemCount(): Int = courseListPresenter.filterOptions.size

    /**
     * Declared inner so its click handler can reach the adapter's listener field.
     */
    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(mPresenter: CourseListPresenter, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_fliter).text =
                mPresenter.filterOptions[position]
            // Selection is matched by position, so currentSelection has to be an index into
            // filterOptions.
            setSelectedStyle(mPresenter.currentSelection == position)
            // The presenter gets the new index before updateQueryParams and the listener run, so
            // both are called after the selection has changed.
            itemView.setOnClickListener {
                setSelectedStyle(true)
                mPresenter.currentSelection = position
                mPresenter.updateQueryParams()
                mImplFliterItemClick.onFilterChanged()
            }
        }

        /**
         * A selected row gets purple text and a check icon on the right; an unselected row gets
         * grey text and has its drawables cleared.
         */
        private fun setSelectedStyle(isSelected: Boolean) {
            if (isSelected) {
                itemView.findViewById<TextView>(R.id.tv_fliter)
                    .setTextColorRes(R.color.color_7c5dc7)
                itemView.findViewById<TextView>(R.id.tv_fliter)
                    .setRightDrawable(R.drawable.ic_purple_select)
            } else {
                itemView.findViewById<TextView>(R.id.tv_fliter)
                    .setTextColorRes(R.color.color_999999)
                itemView.findViewById<TextView>(R.id.tv_fliter).clearDrawables()
            }
        }

    }

    fun setItemClickListener(implFliterItemClick: OnFilterItemClickListener) {
        mImplFliterItemClick = implFliterItemClick
    }

    interface OnFilterItemClickListener {
        fun onFilterChanged()
    }
}
