/*
 * A RecyclerView adapter that shows a list of favorited articles, each row with an optional date
 * header, a divider and a plain-text title. The caller owns the backing list and must call a
 * notify method after it uses appendItems or replaceItems. A tap logs an analytics event and opens
 * the article detail screen. A long press passes the article id and row index to an optional
 * delete listener.
 */
package cn.sylatec.idxyer.user.biz.favorities

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.PageEvent
import app.util2.StringValidator
import app.util2.TimeFormatter
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.ArticleLikeList
import cn.sylatec.idxyer.post.biz.detail.ArticleDetailActivity
import java.util.Date

/**
 * The list passed in is the live backing store, so changes made through getFavNewsList or the
 * append and replace methods are what the RecyclerView sees.
 */
class FavoriteNewsAdapter(private val context: Context, private val favNewsList: MutableList<ArticleLikeList.ArtList>) : RecyclerView.Adapter<FavoriteNewsAdapter.FavoriteNewsViewHolder>() {

    /**
     * If no listener is set, a long press is still consumed and nothing else happens.
     */
    var longClickListener: FavoriteDeleteListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteNewsViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.bbs_fav_post_list_item, parent, false)
        return FavoriteNewsViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FavoriteNewsViewHolder, position: Int) {
        // The item is read by holder.adapterPosition, while the previous item and the analytics
        // position use the bind-time position.
        val current = favNewsList[holder.adapterPosition]
        val currentLongDate = current.longPublicDate

        // The first row hides both its date header and its divider, though the header text is
        // still set.
        if (position == 0) {
            holder.dateView.visibility = View.GONE
            holder.dividerView.visibility = View.GONE
            // A date in the current year is formatted without the year, for example "03-15"; an
            // older date is formatted as "2019-03-15".
            if (TimeFormatter.isSameYear(currentLongDate)) {
                holder.dateView.text = TimeFormatter.formatDate(Date(currentLongDate), "MM-dd")
            } else {
                holder.dateView.text = TimeFormatter.formatDate(Date(currentLongDate), "yyyy-MM-dd")
            }
        } else {
            val previous = favNewsList[position - 1]
            val previousLongDate = previous.longPublicDate
            // This raw text is only a fallback; it is overwritten below whenever the header is
            // shown.
            holder.dateView.text = current.publicDate
            holder.dividerView.visibility = View.VISIBLE
            // The header shows only when this item's day differs from the one before it, so
            // same-day items share a header only if they sit next to each other in the list.
            if (TimeFormatter.isSameDay(currentLongDate, previousLongDate)) {
                //同一天
                holder.dateView.visibility = View.GONE
            } else {
                holder.dateView.visibility = View.VISIBLE
                if (TimeFormatter.isSameYear(currentLongDate)) {
                    holder.dateView.text = TimeFormatter.formatDate(Date(currentLongDate), "MM-dd")
                } else {
                    holder.dateView.text = TimeFormatter.formatDate(Date(currentLongDate), "yyyy-MM-dd")
                }
            }
        }
        holder.titleView.text = StringValidator.htmlToPlainText(current.title)
        // The listener captures this bind's item and position, so a row that is rebound gets a
        // fresh listener.
        holder.itemView.setOnClickListener {
            PageEvent.newBuilder("app_e_article_cms", "app_p_usercenter_fav")
                    .channel(current.sourceChannel)
                    .objectId(current.id.toString())
                    .position(position.toString()).send()
            val intent = Intent(context, ArticleDetailActivity::class.java)
            // The id is sent as a String extra, for example id 42 becomes "42".
            intent.putExtra("key_article_id", "" + current.id)
            context.startActivity(intent)
        }
        holder.itemView.setOnLongClickListener {

            if (longClickListener != null) {
                longClickListener?.onDeleteRequested(current.id, holder.adapterPosition)
            }
            // Returning true consumes the long press, so a normal click is not fired as well.
            true
        }
    }

    override fun getItemCount(): Int {
        return favNewsList.size
    }

    fun getFavNewsList() = favNewsList
    /**
     * Neither this method nor replaceItems calls a notify method, so the RecyclerView does not
     * refresh on its own.
     */
    fun appendItems(list: List<ArticleLikeList.ArtList>) {
        favNewsList.addAll(list)
    }

    fun replaceItems(list: List<ArticleLikeList.ArtList>) {
        favNewsList.clear()
        favNewsList.addAll(list)
    }

    class FavoriteNewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val dateView: TextView = itemView.findViewById(R.id.item_read_history_date)
        val titleView: TextView = itemView.findViewById(R.id.item_read_history_title)
        val dividerView: View = itemView.findViewById(R.id.item_read_history_divide)
    }

    interface FavoriteDeleteListener {
        fun onDeleteRequested(newsId: Long, position: Int)
    }
}
