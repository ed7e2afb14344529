/*
 * Feeds a three-row RecyclerView for a group order, asking the presenter which row type each
 * position shows and binding the status and timeline rows to that presenter. The most recently
 * bound status holder is kept so its countdown can be stopped later, without reloading the list.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.group

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.order.group.GroupRuleIntroHolder
import app.order.group.GroupStatusViewHolder
import app.order.group.GroupTimeLineHolder
import subject.adapter.EmptyViewHolder

class GroupOrderAdapter constructor(groupOrderDetailPresenter: GroupPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object Factory
    private val presenter: GroupPresenter = groupOrderDetailPresenter
    private var statusHolder: GroupStatusViewHolder? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> GroupStatusViewHolder.create(parent)
            2 -> GroupTimeLineHolder.createViewHolder(parent)
            3 -> GroupRuleIntroHolder.createViewHolder(parent)
            else -> EmptyViewHolder.newInstance(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupStatusViewHolder -> {
                holder.bind(presenter)
                // Kept so refreshStatus can reach the bound row; it stays null until a status row
                // has been bound.
                statusHolder = holder
            }
            is GroupTimeLineHolder -> {
                holder.bind(presenter)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Codes 1, 2 and 3 pick the status, timeline and rule rows in onCreateViewHolder; any
        // other code gets an empty holder.
        return presenter.toDisplayStatus(position)
    }

    /**
     * Stops the status row's countdown once the row has been bound.
     */
    fun refreshStatus() {
        statusHolder?.stopCountDown()
    }

    override fun getItemCount() = 3


}
