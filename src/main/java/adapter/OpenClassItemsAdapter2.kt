/*
 * Feeds one vlayout section with course cards from an OpenClassItemsBean. CourseViewHolder2
 * creates and fills each card, and the LayoutHelper passed in places the section. An optional
 * margin template is copied onto every card, and the last card also gets an extra right margin.
 */
package adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.application.R
import app.openclass.course.CourseViewHolder2
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import cn.sylatec.idxyer.openclass.data.model.OpenClassItemsBean

class OpenClassItemsAdapter2(private val mItemsBean: OpenClassItemsBean, private val mLayoutHelper: LayoutHelper, private val layoutParams: ViewGroup.MarginLayoutParams? = null) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as CourseViewHolder2, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        // A null items list gives an empty section.
        return mItemsBean.items?.size ?: 0
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return mLayoutHelper
    }

    override fun getItemViewType(position: Int): Int {
        // Every position reports the same view type, so all cards share one holder pool.
        return 106
    }

    /**
     * 创建viewHolder
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder2 {
        return CourseViewHolder2.create(parent)
    }

    /**
     * 绑定item
     */
    fun bindViewHolder(holder: CourseViewHolder2, position: Int) {
        // A position at or past the item count leaves the holder untouched.
        if (itemCount <= position) {
            return
        }
        /**
         * layoutParams不为NULL时，设置item的layoutParams
         */
        layoutParams?.let {
            // Each bind makes a fresh copy, so the shared template is never changed. The copy also
            // drops the right margin that a recycled holder may have kept from being the last
            // item.
            val params = ViewGroup.MarginLayoutParams(it)
            //最后一个元素右间距
            if (position == itemCount - 1) {
                params.rightMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
            }
            holder.itemView.layoutParams = params
        }
        holder.bindCourse(mItemsBean.items?.get(position), mItemsBean.type, position)
    }
}
