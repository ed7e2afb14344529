package cn.sylatec.idxyer.book.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import account.UserManager
import app.book.action.BookActionListener
import app.book.adapter.BookListAdapter
import app.booksearch.BookServiceProvider
import app.util2.ToastUtils2
import book.download.BookDownloader
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.core.model.PageBean2
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.book.model.BookBean
import cn.sylatec.idxyer.book.model.BookBuyListResponse
import cn.sylatec.idxyer.book.model.IdxyerBaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 已购图书 (route nativejump/purchasedbooklist): the signed-in user's bought books, paged; a book
 * opens its detail, where it can be downloaded. A signed-out user is sent to sign in first.
 */
class BookBoughtListActivity : BaseActivity(), BookActionListener {

    private val books = ArrayList<BookBean>()
    private val pageBean = PageBean2()
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var emptyLayout: View
    private lateinit var adapter: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_bought_list)
        setToolbarTitle(R.string.book_bought_title)

        swipeRefresh = findViewById(R.id.swipe_refresh)
        emptyLayout = findViewById(R.id.rl_empty_book)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_book_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = LoadMoreWrapper(this, BookListAdapter(books, this))
        adapter.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() = load(false)
            override fun onRetry() = load(false)
        })
        recyclerView.adapter = adapter
        swipeRefresh.setOnRefreshListener { load(true) }
        findViewById<View>(R.id.tv_goto_book_library).setOnClickListener { BookActivity.start(this, 1) }

        if (UserManager.getInstance().isLoggedOut()) {
            showEmpty(true)
            openLoginForResult()
        } else {
            load(true)
        }
    }

    override fun onLoginSuccess() {
        super.onLoginSuccess()
        load(true)
    }

    /** A refresh starts again at page 1; load-more asks for the page after the last one. */
    private fun load(refresh: Boolean) {
        val previousPageNo = pageBean.pageNo
        if (refresh) {
            pageBean.reset()
        } else {
            pageBean.nextPage()
        }
        swipeRefresh.isRefreshing = refresh
        BookServiceProvider.getService(this).getBookBuyList(pageBean.pageNo, pageBean.pageSize)
                .enqueue(object : Callback<IdxyerBaseResponse<BookBuyListResponse>> {
                    override fun onResponse(call: Call<IdxyerBaseResponse<BookBuyListResponse>>, response: Response<IdxyerBaseResponse<BookBuyListResponse>>) {
                        swipeRefresh.isRefreshing = false
                        val body = response.body()
                        if (body != null && body.tokenExpire()) {
                            showEmpty(true)
                            openLoginForResult()
                            return
                        }
                        val results = body?.takeIf { it.success }?.results
                        if (results == null) {
                            if (!refresh) pageBean.pageNo = previousPageNo
                            adapter.showLoadFailed()
                            return
                        }
                        if (refresh) {
                            books.clear()
                        }
                        results.pageBean?.let { pageBean.setPage(it) }
                        results.items?.let {
                            books.addAll(it)
                            BookDownloader.updateBooks(this@BookBoughtListActivity, it)
                        }
                        showEmpty(books.isEmpty())
                        if (pageBean.pageNo >= pageBean.pageCount) adapter.showNoMore() else adapter.showLoadingMore()
                        adapter.notifyDataChanged()
                    }

                    override fun onFailure(call: Call<IdxyerBaseResponse<BookBuyListResponse>>, t: Throwable) {
                        swipeRefresh.isRefreshing = false
                        ToastUtils2.showShort(this@BookBoughtListActivity, R.string.network_error)
                        if (!refresh) pageBean.pageNo = previousPageNo
                        adapter.showLoadFailed()
                    }
                })
    }

    private fun showEmpty(empty: Boolean) {
        emptyLayout.visibility = if (empty) View.VISIBLE else View.GONE
        swipeRefresh.visibility = if (empty) View.GONE else View.VISIBLE
    }

    override fun onBookClick(book: BookBean) {
        BookDetailActivity.start(this, book.id)
    }

    /** The bought list shows no grade banner, so its actions never come. */
    override fun onUpgradeClick() {
    }

    override fun onKnowMoreClick() {
    }

    override fun onLoginClick() {
        openLoginForResult()
    }
}
