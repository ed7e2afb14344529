/*
 * Binds the attachment list into RecyclerView rows that show a name and size, grouped by the day
 * of favoriteFileTime. A row whose day differs from the row above shows a date label, and a row on
 * the same day shows a divider line instead. Row clicks are forwarded to the optional listener.
 */
package cn.sylatec.idxyer.user.biz.documents

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.data.model.AttachmentItem
import extension.toMillis
import kotlinx.android.synthetic.main.user_attachment_item.view.*
import tools.formatDate
import tools.isSameDay
import tools.isSameYear
import app.util.gone
import app.util.visible
import java.util.Date

/**
 * 附件列表适配器
 */
class DocumentAdapter(private val attachments: MutableList<AttachmentItem>) :
    RecyclerView.Adapter<DocumentAdapter.AttachmentViewHolder>() {

    /**
     * When null, row clicks do nothing.
     */
    var listener: OnAttachmentClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        return AttachmentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.user_attachment_item,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = attachments.size


    /**
     * Inner so that bind can read the adapter's attachments list by position.
     */
    inner class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val attachment = attachments[position]
            val time = attachment.favoriteFileTime.toMillis()

            // Checking position 0 first keeps the previous-item lookup from reading index -1.
            // Example: rows on days A, A, B show date, line, date.
            when {
                position == 0 -> {
                    itemView.attachment_item_date.visible()
                    itemView.attachment_item_line.gone()
                    if (time.isSameYear()) {
                        itemView.attachment_item_date.text = Date(time).formatDate("MM-dd")
                    } else {
                        itemView.attachment_item_date.text = Date(time).formatDate("yyyy-MM-dd")
                    }
                }
                // Both views are set in every branch because a recycled holder keeps the
                // visibility of the row it last showed.
                time.isSameDay(attachments[position - 1].favoriteFileTime.toMillis()) -> {
                    itemView.attachment_item_date.gone()
                    itemView.attachment_item_line.visible()
                }
                else -> {
                    itemView.attachment_item_date.visible()
                    itemView.attachment_item_line.gone()
                    if (time.isSameYear()) {
                        itemView.attachment_item_date.text = Date(time).formatDate("MM-dd")
                    } else {
                        itemView.attachment_item_date.text = Date(time).formatDate("yyyy-MM-dd")
                    }
                }
            }

            // When the nested attachment is null, both texts are set to null, which a TextView
            // shows as empty.
            itemView.attachment_item_name.text = attachment.attachment?.name
            itemView.attachment_item_size.text = attachment.attachment?.lengthString

            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows.
            itemView.setOnClickListener {
                listener?.onAttachmentClick(attachment)
            }
        }
    }

    interface OnAttachmentClickListener {

        fun onAttachmentClick(attachment: AttachmentItem)

    }
}
