/*
 * Backs a RecyclerView with an append-only list of message items, building MessageListViewHolder
 * rows and handing the shared action listener to each row as it is bound. addItems only appends to
 * items and does not notify the adapter, so callers must trigger a refresh themselves.
 */
package cn.sylatec.idxyer.user.biz.message.center

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import app.notification.list.MessageListViewHolder
import cn.sylatec.idxyer.user.data.model.MessageListItem

class MessageListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: MutableList<MessageListItem> = mutableListOf()

    var listener: OnItemActionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MessageListViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItems(list: List<MessageListItem>) {
        items.addAll(list)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on every row coming from MessageListViewHolder.create in
        // onCreateViewHolder; the listener is reassigned on each bind so recycled holders pick up
        // the current one.
        val viewHolder = holder as MessageListViewHolder
        viewHolder.listener = listener
        viewHolder.bind(position, items[position])
    }

    interface OnItemActionListener {
        fun onItemClick(position: Int, item: MessageListItem)
        fun onItemLongClick(position: Int, item: MessageListItem)
    }
}
