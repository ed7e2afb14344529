/*
 * Lists a board's job positions, reading the list from JobPresenter at construction. Entries whose
 * id is -1 are drawn as an empty placeholder row instead of a job, so one list can carry both.
 * getItemViewType picks the row type and onCreateViewHolder inflates the matching layout.
 */
package cn.sylatec.idxyer.board.biz

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.board.viewholder.JobViewHolder
import app.util2.DensityUtils
import app.util.setTextOrEmpty
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.data.model.JobPosition

class JobAdapter(mPresenter: JobPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_JOB = 1
        const val TYPE_EMPTY = 4
    }

    private val jobs: ArrayList<JobPosition> = mPresenter.jobPositions

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_JOB -> {
                JobViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.board_job, parent, false))
            }
            TYPE_EMPTY -> {
                EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty_data, parent, false))
            }
            else -> EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty_data, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return jobs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding follows the holder's class, which onCreateViewHolder set from the view type.
        when (holder) {
            is JobViewHolder -> {
                holder.bindJob(jobs[position])
            }
            is EmptyViewHolder -> {
                holder.bindEmptyView()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: a list whose one item has id -1 shows just the empty placeholder; any other id,
        // including 0, shows a job row.
        return if (jobs[position].id == -1) {
            TYPE_EMPTY
        } else {
            TYPE_JOB
        }
    }

    inner class EmptyViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        fun bindEmptyView() {
            itemView.findViewById<TextView>(R.id.tv_data_empty_tips).setTextOrEmpty("暂无相关内容")
            // Bottom padding of 54dp, converted to pixels for the screen's density.
            itemView.findViewById<TextView>(R.id.tv_data_empty_tips).setPadding(0, 0, 0, DensityUtils.dpToPx(itemView.context, 54f))
        }
    }
}
