package cn.sylatec.idxyer.openclass.biz.widget

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * A list with one header row, then each group (a chapter) followed by its child rows (its lessons) while the
 * group is expanded. A tap on a group row expands or collapses it, a tap on a child row goes to onChildItemClick.
 */
abstract class BaseExpandableRecyclerAdapter<GVH : RecyclerView.ViewHolder, CVH : RecyclerView.ViewHolder> :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_GROUP = 1
        private const val TYPE_CHILD = 2
    }

    var dataTrees: List<ExpandableList.ChapterGroup<*, *>> = emptyList()
        private set

    fun setDataTrees(trees: List<ExpandableList.ChapterGroup<*, *>>) {
        dataTrees = trees
        notifyDataSetChanged()
    }

    /**
     * Redraws the rows after the playing lesson changed.
     */
    fun refreshPlayState() {
        notifyDataSetChanged()
    }

    abstract fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onCreateGroupViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onCreateChildViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder)

    abstract fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int)

    abstract fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int, payloads: Int)

    open fun updateFoldState(isExpand: Boolean, holder: GVH, groupPosition: Int) {
    }

    open fun onChildItemClick(holder: CVH, groupPosition: Int, childPosition: Int) {
    }

    /**
     * The group and child index of a row below the header: child -1 for a group row.
     */
    private fun locate(position: Int): IntArray {
        var row = position - 1
        for (group in dataTrees.indices) {
            if (row == 0) {
                return intArrayOf(group, -1)
            }
            row--
            val tree = dataTrees[group]
            if (tree.isExpanded) {
                if (row < tree.hours.size) {
                    return intArrayOf(group, row)
                }
                row -= tree.hours.size
            }
        }
        return intArrayOf(-1, -1)
    }

    override fun getItemCount(): Int {
        var count = 1
        for (tree in dataTrees) {
            count += 1 + if (tree.isExpanded) tree.hours.size else 0
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEADER
        }
        return if (locate(position)[1] < 0) TYPE_GROUP else TYPE_CHILD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> onCreateHeaderViewHolder(parent)
            TYPE_GROUP -> onCreateGroupViewHolder(parent)
            else -> onCreateChildViewHolder(parent)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            onBindHeaderViewHolder(holder)
            return
        }
        val (group, child) = locate(position).let { it[0] to it[1] }
        if (child < 0) {
            onBindGroupViewHolder(holder, group)
            updateFoldState(dataTrees[group].isExpanded, holder as GVH, group)
            holder.itemView.setOnClickListener {
                val index = locate(holder.adapterPosition)[0]
                if (index >= 0) {
                    val tree = dataTrees[index]
                    tree.isExpanded = !tree.isExpanded
                    notifyDataSetChanged()
                }
            }
        } else {
            onBindChildViewHolder(holder, group, child, 0)
            holder.itemView.setOnClickListener {
                val at = locate(holder.adapterPosition)
                if (at[1] >= 0) {
                    onChildItemClick(holder as CVH, at[0], at[1])
                }
            }
        }
    }
}
