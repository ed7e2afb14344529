/*
 * Shows a ranked list of hot search keywords in a RecyclerView, one row per string in keywords,
 * each with a 1-based rank number. The first two rows show a hot icon, and the rank numbers take
 * one colour for rows 1–2, another for row 3 and a third for the rest. Binding a row sends an
 * exposure event. Tapping a row sends a click event chosen by openClassMode and then hands the
 * keyword to the hosting SearchActivity.
 */
package cn.sylatec.idxyer.search.main

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.idxyer.R
import analytics.PageEvent

class HotWordAdapter(
    private val context: Context,
    private val keywords: List<String>, val pageType: Int) : RecyclerView.Adapter<HotWordAdapter.HotWordViewHolder>() {

    /**
     * Read when a row is tapped, not when it is bound, so changing it affects rows that are
     * already on screen.
     */
    var openClassMode = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotWordAdapter.HotWordViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_keyword_list_item, parent, false)
        return HotWordViewHolder(view)
    }

    override fun onBindViewHolder(holder: HotWordViewHolder, position: Int) {
        // The adapter's own context is passed to bind, and the click handler casts it to
        // SearchActivity, so that must be the adapter's context.
        holder.bind(context, keywords[position], position)

    }

    override fun getItemCount(): Int {
        return keywords.size
    }

    inner class HotWordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * position is 0-based and is sent as pos in both events, while the visible index is
         * position + 1; for example, position 0 shows 1.
         */
        fun bind(context: Context, content: String, position: Int) {
            val indexTv = itemView.findViewById<TextView>(R.id.search_word_index_tv)
            indexTv.text = (position + 1).toString()
            val titleTv = itemView.findViewById<TextView>(R.id.search_word_title_tv)
            titleTv.text = content

            // Rows are recycled, so the icon must be set to GONE for later rows; otherwise a row
            // reused from position 0 would keep it.
            if (position < 2) {
                val hotIv = itemView.findViewById<ImageView>(R.id.search_word_hot_iv)
                hotIv.visibility = View.VISIBLE
            } else {
                val hotIv = itemView.findViewById<ImageView>(R.id.search_word_hot_iv)
                hotIv.visibility = View.GONE
            }

            when (position) {
                0, 1 -> indexTv.setTextColor(ContextCompat.getColor(itemView.context,  R.color.color_f74c31))

                2 -> indexTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_f89d4a))

                else -> indexTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_cccccc))
            }

            // The listener is replaced on each bind, so it always carries this row's current
            // content and position.
            itemView.setOnClickListener {
                if (openClassMode) {
                    PageEvent.newBuilder("app_e_search_hotword", "app_p_search_openclass").setModule("openclass").setParams(mapOf("tagname" to content, "pos" to position)).send()
                } else {
                    PageEvent.newBuilder("app_e_search_hotword", "app_p_search_home").setParams(mapOf("keyword" to content, "pos" to position)).send()
                }
                (context as SearchActivity).fillKeyword(content, 2, position)
            }

            // pageType 为 2 时是公开课的搜索页
            PageEvent.newBuilder("app_e_openclass_expose_path", "").setParams(mapOf("path" to {
                // The lambda is called at once with (), so path is a plain string chosen by
                // pageType; this event fires on every bind, including when a row scrolls back into
                // view.
                if (pageType == 2) {
                    "首页-搜索框,公开课搜索页-热门搜索"
                } else {
                    "大首页-搜索框,学术圈搜索页-热门搜索"
                }
            }(), "keyword" to content, "pos" to position)).send()
        }

    }
}
