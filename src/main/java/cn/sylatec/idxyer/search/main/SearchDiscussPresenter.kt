package cn.sylatec.idxyer.search.main

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.NumberFormatter
import app.util.gone
import app.util.visible
import app.util2.WebTextUtils
import cn.sylatec.idxyer.R

/**
 * 讨论搜索结果列表，数据来自 SearchPresenter3
 */
class SearchDiscussPresenter(private val searchPresenter: SearchPresenter3) : RecyclerView.Adapter<SearchDiscussPresenter.PostViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        return PostViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_post, parent, false))
    }

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return searchPresenter.getItemCount()
    }

    inner class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val item = searchPresenter.getItem2(position) ?: return
            itemView.findViewById<TextView>(R.id.tv_post_title).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(item.titleHighLight))
            itemView.findViewById<TextView>(R.id.tv_post_content).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(item.content))
            val bottom = itemView.context.getString(R.string.search_discuss_bottom)
            itemView.findViewById<TextView>(R.id.tv_post_bottom).text = String.format(bottom, NumberFormatter.formatCompact(item.votes), item.reply, item.boardName)
            if (position == itemCount - 1) {
                itemView.findViewById<View>(R.id.view_post_line).gone()
            } else {
                itemView.findViewById<View>(R.id.view_post_line).visible()
            }
            itemView.setOnClickListener {
                searchPresenter.onItemSelected(item, position)
            }
        }
    }
}
