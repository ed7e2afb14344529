package cn.sylatec.idxyer.user.biz.message.search

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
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
 * The users a search found: avatar, name (the keyword marked by the server), section and fans.
 * The list is the fragment's own; clicks are read by the fragment's item touch listener.
 */
class SearchUserAdapter(private val context: Context?, private val items: List<FollowItem>) :
        RecyclerView.Adapter<SearchUserAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_user, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = Html.fromHtml(item.nickname ?: "")
        holder.section.text = item.section
        holder.fans.text = holder.itemView.context.getString(R.string.fans_count, item.followerCount)
        holder.follow.visibility = View.GONE
        ImageLoader.with(context ?: holder.itemView.context).load(item.infoAvatar)
                .apply(ImageOptions.getDefaultOptions(holder.itemView.context)).into(holder.avatar)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.item_search_user_avatar_iv)
        val name: TextView = view.findViewById(R.id.item_search_user_name_tv)
        val section: TextView = view.findViewById(R.id.item_search_user_board_tv)
        val fans: TextView = view.findViewById(R.id.item_search_user_fans_tv)
        val follow: TextView = view.findViewById(R.id.item_search_user_follow_tv)
    }
}
