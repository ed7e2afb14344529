/*
 * Binds the discovery page's e-book section: the first book fills a large top card and the rest go
 * into a horizontal nested RecyclerView driven by the inner BookAdapter. Both paths format prices
 * through formatPrice and report taps to the same BookListener, tagging the source as "big" or
 * "small". Creator inflates the section row; bindBooks may run again on a recycled holder, so each
 * call resets the adapter and guards the divider.
 */
package discovery.holder

import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.loadRound
import app.util.setTextOrEmpty
import app.util.visible
import book.download.PriceFormatter as StringUtil
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.book.model.BookBean
import cn.sylatec.idxyer.discovery.biz.DiscoveryListeners.BookListener

/**
 * 发现页 电子书列表
 */
class BookListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

	fun bindBooks(bookList: List<BookBean>, listener: BookListener?) {
		// An empty list binds nothing, leaving the views and the more button as they were.
		if (bookList.isNotEmpty()) {
			bindBookTop(bookList[0], listener)
			// The rest starts at index 1; a one-book list gives an empty sublist, so the
			// horizontal list shows no items.
			bindBookList(bookList.subList(1, bookList.size), listener)

			itemView.findViewById<TextView>(ViewIds.discovery_book_more_tv)
				.setOnClickListener { listener?.onEbookMoreClick() }
		}
	}

	/**
	 * 置顶大的一个
	 */
	private fun bindBookTop(bean: BookBean, listener: BookListener?) {
		itemView.findViewById<ImageView>(ViewIds.item_discovery_book_item_top_iv).loadRound(bean.cover, 2)

		itemView.findViewById<TextView>(ViewIds.item_discovery_book_item_top_title_tv).setTextOrEmpty(bean.title)
		itemView.findViewById<TextView>(ViewIds.item_discovery_book_item_top_author_tv).setTextOrEmpty(bean.author)

		val textPrice = itemView.findViewById<TextView>(ViewIds.item_discovery_book_item_top_price_tv)
		textPrice.setTextOrEmpty(formatPrice(bean.currentPrice))

		val textOriginalPrice = itemView.findViewById<TextView>(ViewIds.item_discovery_book_item_top_original_price_tv)
		// The struck-through original price appears only when the current price is strictly lower,
		// e.g. current 990 and original 1990; an equal or higher current price hides it.
		if (bean.currentPrice < bean.originalPrice) {
			textOriginalPrice.setTextOrEmpty(formatPrice(bean.originalPrice))
			textOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
			textOriginalPrice.visible()
		} else {
			textOriginalPrice.gone()
		}

		// The read button and the whole card send the same callback, both tagged "big".
		itemView.findViewById<TextView>(ViewIds.item_discovery_book_item_top_read_tv)
			.setOnClickListener {
				listener?.onEbookClick(bean.id, "big")
			}

		itemView.findViewById<ConstraintLayout>(ViewIds.item_discovery_book_item_top)
			.setOnClickListener {
				listener?.onEbookClick(bean.id, "big")
			}
	}

	/**
	 * 其余的书，横向列表
	 */
	private fun bindBookList(list: List<BookBean>, listener: BookListener?) {
		val rvList = itemView.findViewById<RecyclerView>(ViewIds.discovery_book_rv)
		// Layout manager and adapter are replaced on every bind, so a reused holder shows the new
		// list.
		rvList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

		rvList.adapter = BookAdapter(list, listener)

		// Binding repeats on recycled holders; without this check each bind would add another
		// divider decoration.
		if (rvList.itemDecorationCount == 0) {
			rvList.addItemDecoration(
					DividerItemDecoration(itemView.context, R.drawable.bg_ffffff_21_width_divider, 0).apply {
						setSkipFirstRow(true)
					}
			)
		}
	}

	/**
	 * A price of 0 shows as "免费". Any other value is formatted by
	 * StringUtil.format, with the yuan sign.
	 */
	private fun formatPrice(price: Long): String {
		if (price == 0L) return "免费"

		return StringUtil.format(price)
	}

	/**
	 * 书列表
	 */
	inner class BookAdapter(private val books: List<BookBean>, val listener: BookListener?) :
			RecyclerView.Adapter<BookAdapter.BookBottomHolder>() {
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookBottomHolder {
			return BookBottomHolder(LayoutInflater.from(parent.context)
					.inflate(R.layout.item_discovery_book_item_bottom, parent, false))
		}

		override fun getItemCount(): Int {
			return books.size
		}

		override fun onBindViewHolder(vh: BookBottomHolder, position: Int) {
			vh.bind(books[position])
		}

		/**
		 * 书
		 */
		inner class BookBottomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

			/**
			 * Being nested inner classes, this holder reaches the adapter's listener and the outer
			 * formatPrice.
			 */
			fun bind(book: BookBean) {
				itemView.findViewById<ImageView>(ViewIds.item_discovery_book_item_bottom_iv).loadRound(book.cover, 2)

				itemView.findViewById<TextView>(ViewIds.item_discovery_book_item_bottom_title_tv).setTextOrEmpty(book.title)
				itemView.findViewById<TextView>(ViewIds.item_discovery_book_item_bottom_price_tv)
						.setTextOrEmpty(formatPrice(book.currentPrice))

				itemView.setOnClickListener {
					// "small" marks taps on the horizontal list, apart from the top card's "big".
					listener?.onEbookClick(book.id, "small")
				}
			}

		}
	}

	companion object Creator {

		fun create(parent: ViewGroup): BookListHolder {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_book, parent, false)
			return BookListHolder(view)
		}

	}
}
