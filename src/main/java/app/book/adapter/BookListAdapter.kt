/*
 * Binds a list of books to rows that show cover, title, summary, author and price, and reports a
 * tap on a row to an optional BookActionListener. onCreateViewHolder and onBindViewHolder forward
 * to public helpers that build and fill a BookViewHolder.
 */
package app.book.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.loadLabelRound
import book.download.PriceFormatter
import cn.sylatec.idxyer.book.model.BookBean
import app.book.action.BookActionListener
import resources.R

class BookListAdapter(mList: List<BookBean>, val listener: BookActionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Held by reference, not copied.
     */
    private val books: List<BookBean> = mList

    override fun getItemCount(): Int {
        return books.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createBookViewHolder(parent, viewType)
    }

    fun createBookViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        return BookViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_book_list, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder must come from createBookViewHolder, or the cast fails.
        bindBookViewHolder(holder as BookViewHolder, position)
    }

    fun bindBookViewHolder(holder: BookViewHolder, position: Int) {
        holder.bind(books[position], position)
    }

    /**
     * Inner so that bind can reach the adapter's listener.
     */
    inner class BookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bookBean: BookBean, position: Int) {
            itemView.apply {
                // Each bind looks up the views by id again instead of keeping them in the holder.
                findViewById<ImageView>(R.id.book_cover).loadLabelRound(bookBean.cover)
                findViewById<TextView>(R.id.book_name).text = bookBean.title
                findViewById<TextView>(R.id.book_desc).text = bookBean.summary
                findViewById<TextView>(R.id.book_author).text = bookBean.author
                // The add button is hidden on every row of this list.
                findViewById<ImageView>(R.id.book_add).visibility = View.GONE
                // A price of zero or less shows the free label, so currentPrice 0 gives
                // book_detail_free and any positive price goes through PriceFormatter.
                if (bookBean.currentPrice > 0) {
                    findViewById<TextView>(R.id.book_price).text = PriceFormatter.format(bookBean.currentPrice)
                } else {
                    findViewById<TextView>(R.id.book_price).setText(R.string.book_detail_free)
                }
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        listener?.onBookClick(bookBean)
                    }
                })
            }
        }
    }

}
