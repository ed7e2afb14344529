package cn.sylatec.idxyer.user.biz.message.center

import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.notification.list.EmptyViewHolder
import app.notification.list.NotificationHeadViewHolder
import app.util.gone
import app.util.visible
import app.util2.TimeFormatter
import app.util2.UrlJumper
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.NotificationItem
import cn.sylatec.idxyer.user.data.model.NotificationCategoryUnreadBean

/**
 * Notification rows. With showHead (the message centre) a header with the four categories comes
 * first, and an empty row stands for an empty list; a category list (showHead false) shows the
 * rows only. items holds NotificationItems; positions handed to the listener index items.
 */
class NotificationAdapter(private val showHead: Boolean, private val tabType: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: MutableList<Any> = mutableListOf()

    var listener: NotificationListener? = null

    /**
     * Unread counts of the header's categories; null hides the badges.
     */
    var headBean: NotificationCategoryUnreadBean? = null

    /**
     * Set once a load has come back empty, so the empty row shows instead of nothing.
     */
    var showEmpty = false

    private fun headCount(): Int = if (showHead) 1 else 0

    override fun getItemCount(): Int {
        val extra = if (showHead && showEmpty && items.isEmpty()) 1 else 0
        return headCount() + items.size + extra
    }

    override fun getItemViewType(position: Int): Int {
        if (showHead && position == 0) {
            return TYPE_HEAD
        }
        return if (position - headCount() < items.size) TYPE_ITEM else TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEAD -> NotificationHeadViewHolder.create(parent)
            TYPE_EMPTY -> EmptyViewHolder.create(parent)
            else -> ItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NotificationHeadViewHolder -> holder.bind(headBean)
            is ItemViewHolder -> holder.bind(position - headCount())
        }
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(index: Int) {
            val item = items[index] as NotificationItem
            itemView.findViewById<TextView>(R.id.notification_item_title_tv).text = WebTextUtils.toSpanned(item.title)
            itemView.findViewById<TextView>(R.id.notification_item_content_tv).text = WebTextUtils.toSpanned(item.content)
            itemView.findViewById<TextView>(R.id.notification_item_time_tv).text = TimeFormatter.formatSmartTime(item.createTime)
            val dot = itemView.findViewById<View>(R.id.notification_item_red_dot)
            if (item.click) dot.gone() else dot.visible()

            itemView.setOnClickListener {
                // The unread flag goes with the click so the receiver can lower the badge count.
                val unread = if (item.click) 0 else 1
                item.click = true
                dot.gone()
                listener?.onCategoryClicked(index, item.id.toString(), unread)
                UrlJumper.openUrl(itemView.context, item.url)
            }
            itemView.setOnLongClickListener {
                AlertDialog.Builder(itemView.context)
                        .setItems(arrayOf(itemView.context.getString(R.string.delete))) { _, _ ->
                            listener?.onDeleteClicked(index, if (item.click) 0 else 1)
                        }
                        .show()
                true
            }
        }
    }

    /**
     * onDeleteClicked asks to delete the notification at the position; onCategoryClicked
     * reports that it was opened, with its id and whether it was unread (1) or not (0).
     */
    interface NotificationListener {
        fun onDeleteClicked(position: Int, unread: Int)

        fun onCategoryClicked(position: Int, id: String, unread: Int)
    }

    companion object {
        private const val TYPE_HEAD = 1
        private const val TYPE_ITEM = 2
        private const val TYPE_EMPTY = 3
    }
}
