/*
 * Lays out a horizontal row of compilation cards from a nullable list. Each card gets a fixed
 * width from dp_272 and a left margin, and only the last card also gets a right margin. Binding
 * goes through a private extension that sets these params and then passes the item and its
 * position to the holder's two-argument bind.
 */
package adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.application.R
import app.openclass.course.CompilationViewHolder
import cn.sylatec.idxyer.openclass.data.model.DataListBean

class HorizontalCourseAdapter(private val items: List<DataListBean>?) :
        RecyclerView.Adapter<CompilationViewHolder>() {

    override fun onBindViewHolder(holder: CompilationViewHolder, position: Int) {
        holder.bindCompilation(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompilationViewHolder {
        return CompilationViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }


    private fun CompilationViewHolder.bindCompilation(
            position: Int
    ) {
        // This resolves to the adapter's item count, which is zero when the list is null, so every
        // position returns early then.
        if (itemCount <= position) {
            return
        }
        val layoutParams = ViewGroup.MarginLayoutParams(
                itemView.resources.getDimensionPixelSize(R.dimen.dp_272),
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin =
                itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
        if (position == itemCount - 1) {
            layoutParams.rightMargin =
                    itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
        }
        itemView.layoutParams = layoutParams
        items?.let {
            bindCompilation(it[position], position)
        }
    }
}
