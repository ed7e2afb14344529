package cn.sylatec.idxyer.label.biz.topic.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sylatec.idxyer.R

/**
 * The topics of [presenter], one row each: the name, the summary, and how many follow it and post in it.
 */
class TopicListAdapter(private val presenter: TopicListPresenter) : RecyclerView.Adapter<TopicListAdapter.TopicHolder>() {

    class TopicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.topic_list_name)
        val summary: TextView = itemView.findViewById(R.id.topic_list_summary)
        val amount: TextView = itemView.findViewById(R.id.topic_list_amount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicHolder =
            TopicHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_list, parent, false))

    override fun onBindViewHolder(holder: TopicHolder, position: Int) {
        val topic = presenter.topics[position]
        holder.name.text = holder.itemView.context.getString(R.string.topic_title, topic.name)
        holder.summary.text = topic.summary
        holder.amount.text = holder.itemView.context.getString(R.string.topic_list_amount, topic.followAmount, topic.postAmount)
    }

    override fun getItemCount(): Int = presenter.topics.size
}
