/*
 * Shows the presenter's autocomplete keyword list in a RecyclerView and turns a tap on a row into
 * a keyword submission. The adapter holds no data of its own. The item count and each row's text
 * both come from SearchMainPresenter, so the rows follow whatever list the presenter currently
 * holds.
 */
package cn.sylatec.idxyer.search.main

import analytics.PageEvent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.R
import kotlinx.android.synthetic.main.search_list_item.view.*

/**
 * 搜索主页面adapter
 */
class SearchMainAdapter(private val searchMainPresenter: SearchMainPresenter) :
        RecyclerView.Adapter<SearchMainAdapter.SearchHistoryHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryHolder {
        return SearchHistoryHolder.create(parent)
    }

    override fun onBindViewHolder(holder: SearchHistoryHolder, position: Int) {
        holder.bind(searchMainPresenter, position)
    }

    override fun getItemCount(): Int {
        // Mirrors the presenter's current list size, which is replaced on each autocomplete
        // result.
        return searchMainPresenter.keywordCount
    }

    class SearchHistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object SearchHistoryHolderFactory {
            fun create(viewGroup: ViewGroup): SearchHistoryHolder {
                val itemView = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.search_list_item, viewGroup, false)
                return SearchHistoryHolder(itemView)
            }
        }

        fun bind(searchMainPresenter: SearchMainPresenter, position: Int) {
            // getKeyword returns null for positions outside the list, and in that case the row
            // keeps whatever it showed from its previous binding.
            val course = searchMainPresenter.getKeyword(position)
            course?.let {
                itemView.iv_search_icon.visibility = View.GONE
                itemView.iv_close.visibility = View.GONE
                itemView.tv_search_content.text = course
                itemView.setOnClickListener {
                    // The history-click event is tracked only when the presenter's searchType is
                    // 2, but the keyword is submitted in every case.
                    if (searchMainPresenter.searchType == 2) {
                        PageEvent.newBuilder(
                            "app_e_openclass_search_history",
                            "app_p_openclass_search"
                        )
                            .params(mapOf(Pair("keyword", course)))
                            .track()
                    }
                    searchMainPresenter.submitKeyword(course)
                }
            }
        }
    }
}
