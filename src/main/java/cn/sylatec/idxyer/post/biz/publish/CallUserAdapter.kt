package cn.sylatec.idxyer.post.biz.publish

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.loadCircle
import cn.sylatec.idxyer.R

/**
 * Rows of the presenter's users; a tap hands the user to the presenter.
 */
class CallUserAdapter(private val presenter: CallUserPresenter) : RecyclerView.Adapter<CallUserAdapter.UserHolder>() {

    override fun getItemCount() = presenter.users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder =
            UserHolder(LayoutInflater.from(parent.context).inflate(R.layout.call_user_item, parent, false))

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val user = presenter.users[position]
        holder.itemView.findViewById<TextView>(R.id.call_user_name_tv).text = user.nickname
        holder.itemView.findViewById<ImageView>(R.id.call_user_avatar_iv).loadCircle(user.infoAvatar)
        holder.itemView.setOnClickListener { presenter.select(holder.adapterPosition) }
    }

    class UserHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
