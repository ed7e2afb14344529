/*
 * Shows search results held by the presenter in a RecyclerView. The item count and each bound row
 * are read from presenter.books at call time, so the adapter keeps no copy of its own. Each row
 * sets its cover, and its title, author and description after passing them through emToFontTag and
 * toSpanned. Tapping a row opens BookDetailActivity with the book id and the presenter's keyword
 * and search id, then records a tracking event.
 */
package app.book.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.loadRound
import app.util2.emToFontTag
import app.util2.toSpanned
import app.resources.R.layout as LayoutIds
import app.resources.R.id as ViewIds
import cn.sylatec.idxyer.book.activity.BookDetailActivity
import cn.sylatec.idxyer.book.activity.BookSearchPresenter
import cn.sylatec.idxyer.book.model.BookSearchBean
import analytics.PageEvent

/**
 * Description：图书搜索 adapter
 */
class SearchAdapter(private val presenter: BookSearchPresenter) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.adapter_book_search_list, parent, false)
        return SearchViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        holder.bind(presenter.books[position])
    }

    override fun getItemCount(): Int {
        return presenter.books.size
    }

    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs on every bind, so the views are looked up again each time. The click listener is
         * replaced with one that captures the bean for the current position.
         */
        fun bind(bean: BookSearchBean) {
            itemView.findViewById<ImageView>(ViewIds.iv_book_cover).loadRound(bean.cover, round = 2)

            itemView.findViewById<TextView>(ViewIds.tv_book_name).text = bean.title.emToFontTag().toSpanned()
            itemView.findViewById<TextView>(ViewIds.tv_book_author).text = bean.author.emToFontTag().toSpanned()
            itemView.findViewById<TextView>(ViewIds.book_desc).text = bean.description.emToFontTag().toSpanned()
            itemView.setOnClickListener {
                BookDetailActivity.start(itemView.context, bean.id.toString(), presenter.keyword, presenter.searchId)
                // pos is 1-based: the row at layoutPosition 0 reports 0 + 1 = 1.
                PageEvent.newBuilder()
                        .eventId("app_e_ebook")
                        .pageId("app_p_search_ebook")
                        .objectId(bean.id.toString())
                        .params(mapOf(
                                "keyword" to presenter.keyword,
                                "pos" to layoutPosition + 1,
                                "search_id" to presenter.searchId
                        ))
                        .track()
            }
        }
    }

}
