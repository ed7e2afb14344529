/*
 * Shows a list of SubjectStatus entries in a RecyclerView below one header row, so adapter
 * position p maps to list index p - 1. Both view types inflate the same layout and use the same
 * holder. The header gets a fixed title with its tag hidden. Items show specialName, show a tag
 * when status is 2, and pick their text colour by whether status is 0. Taps on items report the
 * list index to listener.
 */
package cn.sylatec.idxyer.post.biz.detail

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.subject.data.model.SubjectStatus

class AvailableSubjectAdapter(val subjectList: MutableList<SubjectStatus>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only position 0 gets headerViewType. The value just separates the two row kinds in
     * onBindViewHolder, because onCreateViewHolder ignores viewType.
     */
    private val headerViewType = 0x10001
    private val itemViewType = 0x10002

    /**
     * While this is null, taps on item rows do nothing.
     */
    var listener: OnSubjectClickListener? = null

    override fun getItemCount(): Int {
        // The extra slot is the header, so an empty list still yields one row.
        return subjectList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerViewType else itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a SubjectViewHolder for every view
        // type.
        val viewHolder = holder as SubjectViewHolder
        if (viewHolder.itemViewType == headerViewType) {
            viewHolder.titleTV.text = viewHolder.itemView.context.getString(R.string.subject_user_mine_list)
            viewHolder.selectTagIV.visibility = View.GONE
        } else {
            // For example, position 3 reads subjectList[2].
            val subjectStatus = subjectList[position - 1]
            viewHolder.titleTV.text = subjectStatus.specialName
            // Visibility and colour are set on both branches because recycled holders keep the
            // values from their previous bind.
            if (subjectStatus.status == 2) {
                viewHolder.selectTagIV.visibility = View.VISIBLE
            } else {
                viewHolder.selectTagIV.visibility = View.GONE
            }

            if (subjectStatus.status == 0) {
                viewHolder.titleTV.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.color_cccccc))
            } else {
                viewHolder.titleTV.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.color_333333))
            }

            viewHolder.itemView.setOnClickListener {
                // The listener is read at click time, so one set after binding is still used. It
                // receives the list index, not the adapter position.
                listener?.onItemClick(position - 1)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_available_subject, parent, false)
        return SubjectViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class SubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTV = itemView.findViewById<TextView>(R.id.item_subject_name_tv)
        val selectTagIV = itemView.findViewById<ImageView>(R.id.item_subject_selected_iv)
    }

    interface OnSubjectClickListener {
        fun onItemClick(position: Int)
    }
}
