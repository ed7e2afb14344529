package cn.sylatec.idxyer.book.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import account.UserManager
import app.booksearch.BookServiceProvider
import app.util.loadLabelRound
import app.util2.ToastUtils2
import book.download.BookDownloader
import book.download.DownloadManager
import book.download.PriceFormatter
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.book.dao.BookSelfsDaoUtils
import cn.sylatec.idxyer.book.fragment.BookPayDialogFragment
import cn.sylatec.idxyer.book.model.AlipayOrderResponse
import cn.sylatec.idxyer.book.model.BookBean
import cn.sylatec.idxyer.book.model.BookDetailResponse
import cn.sylatec.idxyer.book.model.BookListResponse
import cn.sylatec.idxyer.book.model.IdxyerBaseResponse
import cn.sylatec.idxyer.book.reader.BookOpener
import cn.sylatec.idxyer.book.widget.BookDepartView
import com.alipay.sdk.app.PayTask
import listener.OnPayListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 图书详情: the book, its similar books, and what the user may do with it: put it on the shelf,
 * download it when it is free (price 0, or free at the user's grade) or bought, read the
 * downloaded copy, read a trial, or buy it through Alipay. The server decides what is free and
 * what is bought; a payment counts only once the server has it.
 */
class BookDetailActivity : BaseActivity(), OnPayListener {

    private lateinit var bookId: String
    private var gradeLevel = 0
    private var book: BookBean? = null
    private var payDialog: BookPayDialogFragment? = null

    private lateinit var addShelfView: TextView
    private lateinit var trialView: TextView
    private lateinit var mainActionView: TextView

    private val downloadUpdater = object : DownloadManager.DownloadStatusUpdater {
        override fun onDownloadCompleted(bookId: String) = refreshActions()
        override fun onDownloadConnected(bookId: String, downloadId: Int) = refreshActions()
        override fun onDownloadProgress(bookId: String, progress: Int) = refreshActions()
        override fun onDownloadFailed(bookId: String) = refreshActions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_detail)
        setToolbarTitle(R.string.book_detail_title)
        bookId = intent.getStringExtra(BOOK_ID) ?: ""
        gradeLevel = intent.getIntExtra(GRADE_LEVEL, 0)

        addShelfView = findViewById(R.id.tv_add_shelf)
        trialView = findViewById(R.id.tv_trial)
        mainActionView = findViewById(R.id.tv_main_action)
        addShelfView.setOnClickListener {
            book?.let {
                BookSelfsDaoUtils.insertBookSelf2(this, it)
                ToastUtils2.showShort(this, R.string.book_added_shelf)
                refreshActions()
            }
        }
        DownloadManager.getInstance().addUpdater(downloadUpdater)
        loadDetail()
    }

    override fun onResume() {
        super.onResume()
        refreshActions()
    }

    override fun onDestroy() {
        DownloadManager.getInstance().removeUpdater(downloadUpdater)
        super.onDestroy()
    }

    override fun onLoginSuccess() {
        super.onLoginSuccess()
        // Bought and free-at-grade depend on the user, so the detail is asked for again.
        loadDetail()
    }

    private fun loadDetail() {
        BookServiceProvider.getService(this).getBookDetail(bookId).enqueue(object : Callback<IdxyerBaseResponse<BookDetailResponse>> {
            override fun onResponse(call: Call<IdxyerBaseResponse<BookDetailResponse>>, response: Response<IdxyerBaseResponse<BookDetailResponse>>) {
                val item = response.body()?.takeIf { it.success }?.results?.item
                if (item == null) {
                    ToastUtils2.showShort(this@BookDetailActivity, R.string.book_detail_not_found)
                    return
                }
                book = item
                bindBook(item)
                BookDownloader.updateBooks(this@BookDetailActivity, listOf(item))
            }

            override fun onFailure(call: Call<IdxyerBaseResponse<BookDetailResponse>>, t: Throwable) {
                ToastUtils2.showShort(this@BookDetailActivity, R.string.network_error)
            }
        })
        BookServiceProvider.getService(this).getSimilarBooks(bookId, 1, 10).enqueue(object : Callback<IdxyerBaseResponse<BookListResponse>> {
            override fun onResponse(call: Call<IdxyerBaseResponse<BookListResponse>>, response: Response<IdxyerBaseResponse<BookListResponse>>) {
                val items = response.body()?.takeIf { it.success }?.results?.items
                val similarView = findViewById<BookDepartView>(R.id.view_similar_books)
                if (items.isNullOrEmpty()) {
                    similarView.visibility = View.GONE
                } else {
                    similarView.visibility = View.VISIBLE
                    similarView.setDepartBooks(getString(R.string.book_similar), items)
                }
            }

            override fun onFailure(call: Call<IdxyerBaseResponse<BookListResponse>>, t: Throwable) {
            }
        })
    }

    private fun bindBook(item: BookBean) {
        findViewById<ImageView>(R.id.iv_book_cover).loadLabelRound(item.cover)
        findViewById<TextView>(R.id.tv_book_title).text = item.title
        findViewById<TextView>(R.id.tv_book_author).text = getString(R.string.author_is, item.author ?: "")
        findViewById<TextView>(R.id.tv_book_copyright).text = item.copyright
        findViewById<TextView>(R.id.tv_book_description).text = item.description
        val price = Math.min(item.currentPrice, item.currentPriceForGrowthValue)
        findViewById<TextView>(R.id.tv_book_price).text =
                if (isFree(item)) getString(R.string.book_detail_free) else PriceFormatter.format(price)
        findViewById<TextView>(R.id.tv_book_original_price).text =
                if (item.originalPrice > price) PriceFormatter.format(item.originalPrice) else ""
        refreshActions()
    }

    /** Free for everyone, or free at this user's grade (the server says so in freeAtGrowthValue). */
    private fun isFree(item: BookBean) = item.currentPrice <= 0 || item.freeAtGrowthValue > 0

    /** The shelf, trial and main buttons for the book and its copy on this device. */
    private fun refreshActions() {
        val item = book ?: return
        val local = BookSelfsDaoUtils.queryByBookId(this, item.id)
        val owned = isFree(item) || item.purchase

        addShelfView.isEnabled = local == null
        addShelfView.setText(if (local == null) R.string.book_add_shelf else R.string.book_on_shelf)

        val downloading = local != null && local.downloadStatus < 2
        val hasTrial = local != null && local.downloadStatus == 2 && local.bookType == 0
        val hasFull = local != null && local.downloadStatus == 2 && local.bookType != 0

        trialView.visibility = if (owned) View.GONE else View.VISIBLE
        trialView.isEnabled = !downloading
        trialView.setText(if (hasTrial) R.string.book_read_trial else R.string.book_trial)
        trialView.setOnClickListener {
            if (hasTrial) BookOpener.openBook(this, item.id, 0) else download(item, 0)
        }

        mainActionView.isEnabled = !downloading
        when {
            downloading -> mainActionView.text = getString(R.string.book_downloading_progress, local!!.progress)
            owned && hasFull -> {
                mainActionView.setText(R.string.book_read)
                mainActionView.setOnClickListener { BookOpener.openBook(this, item.id, local!!.bookType) }
            }
            owned -> {
                mainActionView.setText(R.string.download)
                mainActionView.setOnClickListener { download(item, if (item.purchase) 2 else 1) }
            }
            else -> {
                mainActionView.text = getString(R.string.book_buy_price,
                        PriceFormatter.format(Math.min(item.currentPrice, item.currentPriceForGrowthValue)))
                mainActionView.setOnClickListener { showPayDialog(item) }
            }
        }
    }

    /** type 0: trial, 1: free (checked against the user's grade by the server), 2: bought. */
    private fun download(item: BookBean, type: Int) {
        if (type != 0 && item.currentPrice > 0 && UserManager.getInstance().isLoggedOut()) {
            openLoginForResult()
            return
        }
        BookDownloader.downloadBook(this, item.id, type, item.title ?: "", item.cover ?: "",
                item.description ?: "", gradeLevel.toString())
    }

    private fun showPayDialog(item: BookBean) {
        if (UserManager.getInstance().isLoggedOut()) {
            openLoginForResult()
            return
        }
        val dialog = BookPayDialogFragment()
        dialog.arguments = Bundle().apply { putParcelable("bookInfo", item) }
        dialog.show(fragmentManager, "book_pay")
        payDialog = dialog
    }

    /** The pay sheet's button: the server makes the Alipay order, Alipay is asked to pay it. */
    override fun onPay() {
        payDialog?.dismiss()
        BookServiceProvider.getService(this).getBuyBookByAlipay(bookId).enqueue(object : Callback<IdxyerBaseResponse<AlipayOrderResponse>> {
            override fun onResponse(call: Call<IdxyerBaseResponse<AlipayOrderResponse>>, response: Response<IdxyerBaseResponse<AlipayOrderResponse>>) {
                val body = response.body()
                val order = body?.takeIf { it.success }?.results?.alipayAppOrderString
                when {
                    body != null && body.tokenExpire() -> openLoginForResult()
                    order.isNullOrEmpty() -> ToastUtils2.showShort(this@BookDetailActivity, R.string.order_pay_failed_tips)
                    else -> pay(order)
                }
            }

            override fun onFailure(call: Call<IdxyerBaseResponse<AlipayOrderResponse>>, t: Throwable) {
                ToastUtils2.showShort(this@BookDetailActivity, R.string.network_error)
            }
        })
    }

    private fun pay(order: String) {
        Thread {
            val result = PayTask(this).payV2(order, true)
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                if ("9000" == result["resultStatus"]) {
                    ToastUtils2.showShort(this, R.string.book_pay_success)
                    loadDetail()
                } else {
                    ToastUtils2.showShort(this, R.string.order_pay_failed_tips)
                }
            }
        }.start()
    }

    companion object {
        private const val BOOK_ID = "bookId"
        private const val GRADE_LEVEL = "gradeLevel"
        private const val KEYWORD = "keyword"
        private const val SEARCH_ID = "searchId"

        @JvmStatic
        fun start(context: Context, bookId: String) {
            context.startActivity(intent(context, bookId))
        }

        /** From a grade's free list: downloads keep the grade the book is free at. */
        @JvmStatic
        fun start(context: Context, bookId: String, gradeLevel: Int) {
            context.startActivity(intent(context, bookId).putExtra(GRADE_LEVEL, gradeLevel))
        }

        /** From a search result, with the search's keyword and id. */
        @JvmStatic
        fun start(context: Context?, bookId: String, keyword: String?, searchId: String?) {
            context ?: return
            context.startActivity(intent(context, bookId).putExtra(KEYWORD, keyword).putExtra(SEARCH_ID, searchId))
        }

        @JvmStatic
        fun launch(context: Context, bookId: String) {
            start(context, bookId)
        }

        private fun intent(context: Context, bookId: String) =
                Intent(context, BookDetailActivity::class.java).putExtra(BOOK_ID, bookId)
    }
}
