package cn.sylatec.idxyer.label.biz.topic.detail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.idxyer.R

/**
 * A topic's posts: title, summary, author and counts; a tap is handed to the presenter's view.
 */
class TopicDetailAdapter(private val presenter: TopicDetailPresenter) : RecyclerView.Adapter<TopicDetailAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_detail_post, parent, false))

    override fun getItemCount(): Int = presenter.posts.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = presenter.posts[position]
        holder.title.text = item.title
        holder.content.text = item.content
        holder.info.text = holder.itemView.context.getString(R.string.label_topic_post_info,
                item.user?.nickname ?: "", item.extra?.reads ?: 0, item.extra?.comments ?: 0)
        holder.itemView.setOnClickListener { presenter.view?.onItemClick(item, holder.adapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.item_topic_detail_title_tv)
        val content: TextView = view.findViewById(R.id.item_topic_detail_content_tv)
        val info: TextView = view.findViewById(R.id.item_topic_detail_info_tv)
    }
}
