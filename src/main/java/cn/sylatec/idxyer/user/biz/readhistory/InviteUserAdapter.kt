package cn.sylatec.idxyer.user.biz.readhistory

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.loadCircle
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.InviteUserList

/**
 * Users who can be invited to a discussion: avatar, name, section and an invite button that
 * reads "invited" once the user was invited.
 */
class InviteUserAdapter(private val context: Context) : RecyclerView.Adapter<InviteUserAdapter.InviteViewHolder>() {

    private val users = ArrayList<InviteUserList.InviteUser>()

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setData(list: List<InviteUserList.InviteUser>) {
        users.clear()
        users.addAll(list)
        notifyDataSetChanged()
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
        return InviteViewHolder(LayoutInflater.from(context).inflate(R.layout.item_invite_user, parent, false))
    }

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {
        holder.bind(users[position], position)
    }

    inner class InviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(user: InviteUserList.InviteUser, position: Int) {
            itemView.findViewById<ImageView>(R.id.invite_user_avatar_iv).loadCircle(user.userFace)
            itemView.findViewById<TextView>(R.id.invite_user_name_tv).text = user.nickname ?: user.username
            itemView.findViewById<TextView>(R.id.invite_user_section_tv).text = user.sectionDesc
            val invite = itemView.findViewById<TextView>(R.id.invite_user_action_tv)
            invite.setText(if (user.isUserInvite) R.string.user_invited else R.string.user_invite)
            invite.isEnabled = !user.isUserInvite
            invite.setOnClickListener { listener?.onItemClick(position) }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
