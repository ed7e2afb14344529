package app.notification.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.image.UserBadges
import app.util.gone
import app.util.loadCircle
import app.util.visible
import app.util2.TimeFormatter
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.message.center.MessageListAdapter
import cn.sylatec.idxyer.user.biz.message.chat.PrivateChatActivity
import cn.sylatec.idxyer.user.data.model.MessageListItem
import dialog.ProgressDialog2

/**
 * Row for one private-message conversation. Instances come only from Factory.create, which
 * inflates the row layout against the parent without attaching it.
 */
class MessageListViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    var listener: MessageListAdapter.OnItemActionListener? = null

    /**
     * Every view state is set on both branches because rows are recycled; a branch left unset
     * would keep the previous item's state.
     */
    fun bind(position: Int, item: MessageListItem) {
        // Only the first row keeps the top spacer, so the list gets one gap above it and none
        // between rows.
        if (position != 0) {
            itemView.findViewById<View>(R.id.message_list_top_space).gone()
        } else {
            itemView.findViewById<View>(R.id.message_list_top_space).visible()
        }

        itemView.findViewById<TextView>(R.id.message_date_tv)
                .text = TimeFormatter.formatSmartTime(item.createTime)
        itemView.findViewById<ImageView>(R.id.message_avatar_iv)
                .loadCircle(item.infoAvatar)
        // A null icon from the resolver hides the badge view instead of leaving a recycled icon in
        // place.
        UserBadges.resolver.iconForFlags(item.talentStatus, item.professional, item.levelNew)?.let {
            itemView.findViewById<ImageView>(R.id.message_item_user_icon)
                    .visible()
            itemView.findViewById<ImageView>(R.id.message_item_user_icon)
                    .setImageResource(it)
        } ?: itemView.findViewById<ImageView>(R.id.message_item_user_icon)
                .gone()
        // Counts above 99 are capped as "99+", so 150 shows "99+" and 7 shows "7".
        if (item.unreadCount > 0) {
            itemView.findViewById<TextView>(R.id.message_item_red_dot_tv)
                    .visible()
            itemView.findViewById<TextView>(R.id.message_item_red_dot_tv)
                    .text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
        } else {
            itemView.findViewById<TextView>(R.id.message_item_red_dot_tv)
                    .gone()
        }
        itemView.findViewById<TextView>(R.id.message_username_tv)
                .text = item.nickname
        itemView.findViewById<TextView>(R.id.message_desc_tv)
                .text = WebTextUtils.toSpanned(item.lastMessageSimple)
        // modifyTime overrides the createTime label set above whenever it is positive; zero or
        // less keeps the creation time.
        if (item.modifyTime > 0) {
            itemView.findViewById<TextView>(R.id.message_date_tv)
                    .text = TimeFormatter.formatSmartTime(item.modifyTime)
        }

        // The click handler captures this bind's position and item, so rebinding the row replaces
        // it with current values.
        itemView.setOnClickListener {
            PageEvent.newBuilder("app_e_click_message_detail",
                    "app_p_message_private_letter_tab")
                    .send()
            PrivateChatActivity.start(itemView.context, item.infoUserId, item.infoUsername,
                    item.nickname, null, item.followed,
                    UserBadges.resolver.iconForFlags(item.talentStatus, item.professional, item.levelNew))
            // The dot is hidden locally at once, before the listener can refresh the data.
            itemView.findViewById<TextView>(R.id.message_item_red_dot_tv)
                    .gone()
            // The listener is called only for conversations that had unread messages, so opening
            // one with a count of zero sends nothing.
            if (item.unreadCount > 0) {
                listener?.onItemLongClick(position, item)
            }
        }
        itemView.setOnLongClickListener {
            PageEvent.newBuilder("app_e_click_message_delete",
                    "app_p_message_private_letter_tab")
                    .send()
            ProgressDialog2.Builder(itemView.context)
                    .setItems(R.array.message_list_operation_array)
                    .setOnItemClickListener { _, _, _, _ ->
                        listener?.onItemClick(position, item)
                    }
                    .show()
            // Returning true consumes the long press, so the click listener does not also fire.
            return@setOnLongClickListener true
        }
    }

    companion object Factory {

        fun create(parent: ViewGroup): MessageListViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.message_list_item, parent, false)
            return MessageListViewHolder(view)
        }
    }
}
