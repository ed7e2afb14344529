package cn.sylatec.idxyer.user.biz.message.allfollowing

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util2.ImageOptions
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.FollowItem
import image.ImageLoader

/**
 * The followings grouped by sort letter: a letter row opens each group, then its users.
 */
class AllFollowingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: FollowItem)
    }

    /** a String for a letter row, a FollowItem for a user */
    private val rows = ArrayList<Any>()
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setData(list: List<FollowItem>) {
        rows.clear()
        var letter: String? = null
        for (item in list) {
            if (item.sortLetter != letter) {
                letter = item.sortLetter
                rows.add(letter ?: "#")
            }
            rows.add(item)
        }
        notifyDataSetChanged()
    }

    /** the row of the letter's group, -1 when no user has that letter */
    fun getPositionForLetter(letter: Char): Int {
        return rows.indexOfFirst { it is String && it[0] == letter }
    }

    override fun getItemViewType(position: Int): Int = if (rows[position] is String) TYPE_LETTER else TYPE_USER

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_LETTER) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_message_contact_letter, parent, false)) {}
        } else {
            UserHolder(inflater.inflate(R.layout.item_message_contact, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (row is String) {
            (holder.itemView as TextView).text = row
        } else if (holder is UserHolder && row is FollowItem) {
            holder.name.text = row.nickname
            holder.section.text = row.section
            ImageLoader.with(holder.itemView.context).load(row.infoAvatar)
                    .apply(ImageOptions.getDefaultOptions(holder.itemView.context)).into(holder.avatar)
            holder.itemView.setOnClickListener { listener?.onItemClick(row) }
        }
    }

    private class UserHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.item_message_contact_avatar_iv)
        val name: TextView = view.findViewById(R.id.item_message_contact_name_tv)
        val section: TextView = view.findViewById(R.id.item_message_contact_section_tv)
    }

    companion object {
        private const val TYPE_LETTER = 0
        private const val TYPE_USER = 1
    }
}
