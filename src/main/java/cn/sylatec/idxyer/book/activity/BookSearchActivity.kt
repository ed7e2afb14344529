/*
 * Runs the book search screen. A search action in the edit box trims the keyword and passes it to
 * performSearch, which gives the presenter a new search id and reloads from page one. Reaching the
 * end of the list through LoadMoreWrapper asks the presenter for the next page. After a page
 * loads, the presenter calls detachView, which reads the presenter's books and hasMore to switch
 * between the list and the empty tip and to set the footer. After a failure it calls
 * showNextDialog, which marks the footer as failed.
 */
package cn.sylatec.idxyer.book.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import app.book.R
import app.book.adapter.SearchAdapter
import account.UserManager
import app.util.gone
import app.util.visible
import app.util2.DensityUtils
import app.util2.KeyboardUtil
import app.util2.StatusBarUtils
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import kotlinx.android.synthetic.main.activity_book_search.*

class BookSearchActivity : BaseBindPresenterActivity<BookSearchPresenter>(), TextWatcher, BookSearchView {

    // Assigned in initViews during onCreate; detachView and showNextDialog both use it, so a
    // presenter callback arriving before onCreate finishes would throw.
    private lateinit var loadMoreWrapper: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, R.color.color_ffffff)

        // Must come before initViews, because the synthetic view references resolve against this
        // inflated layout.
        setContentView(R.layout.activity_book_search)

        initViews()
    }

    private fun initViews() {
        gone(toolbar)

        val mLayoutManager = LinearLayoutManagerWrapper(this)
        rv_book_result.layoutManager = mLayoutManager

        // Both inset values are 16dp, converted to pixels for the current screen density.
        rv_book_result.addItemDecoration(DividerItemDecoration(this, 1,
            DensityUtils.dp2px(this, 16f), DensityUtils.dp2px(this, 16f)))

        // The adapter receives the presenter itself rather than a copy of the results.
        val mAdapter = SearchAdapter(mPresenter)
        loadMoreWrapper = LoadMoreWrapper(this, mAdapter)
        rv_book_result.adapter = loadMoreWrapper
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onRetry() {

            }

            override fun onLoadMore() {
                // Advances the presenter's page by one; if the request fails, the presenter
                // restores the previous page number.
                mPresenter?.loadPage(false)
            }
        })
        loadMoreWrapper.enableLoadMore()

        KeyboardUtil.showKeyboard(this, edit_book_search)

        // Only IME_ACTION_SEARCH is consumed. For example, "  java " searches "java", while "   "
        // shows a toast but still returns true so the keyboard action is swallowed.
        edit_book_search.setOnEditorActionListener { v, actionId, event ->
            var keyword = v.text.toString()
            keyword = keyword.trim()
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (keyword.isNotEmpty()) {
                    performSearch(keyword)
                } else {
                    ToastUtils2.showShort(this, "关键词不能为空哦～")
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // The activity is its own TextWatcher; only onTextChanged has a body.
        edit_book_search.addTextChangedListener(this)

        search_input_delete.setOnClickListener {
            edit_book_search.setText("")
        }

        iv_search_back.setOnClickListener {
            finish()
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Because of isBlank, text made only of spaces hides the delete button just like empty
        // text.
        if (s != null && !s.isBlank()) {
            visible(search_input_delete)
        } else {
            gone(search_input_delete)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    // Called by the presenter after each successful page, once books has been cleared (page one)
    // or appended.
    override fun detachView() {
        if (mPresenter.books.isNotEmpty()) {
            visible(rv_book_result)
            gone(tv_data_empty_tips)

            // The footer state follows the presenter's page bookkeeping, which setPage has just
            // updated.
            if (mPresenter.hasMore()) {
                loadMoreWrapper.loadMoreComplete()
            } else {
                loadMoreWrapper.loadNoMore()
            }
            loadMoreWrapper.notifyDataChanged()
        } else {
            // An empty first page hides the list and leaves the footer state as it was.
            gone(rv_book_result)
            visible(tv_data_empty_tips)
        }
    }

    override fun showNextDialog() {
        // Reached from the presenter's failure path for both reloads and next pages.
        loadMoreWrapper.showLoadFailed()
    }

    override fun onItemSelected(position: Int) {
    }

    override fun onRefresh() {
    }

    private fun performSearch(keyword: String) {
        KeyboardUtil.hideKeyboard(this)
        // A keyword equal to the current one skips the request entirely. Retyping "java" after
        // clearing the box therefore does not refetch, although the keyboard is still hidden.
        if (mPresenter?.keyword != keyword) {
            // Builds the user id, "__" and the current milliseconds, for example "42__123456";
            // this value goes into the analytics event for every page of this search.
            mPresenter?.searchId = UserManager.getInstance().getUserId().toString() + "__" + System.currentTimeMillis().toString()
            // Must be set before loadPage, because the request and the tracking both read keyword.
            mPresenter?.keyword = keyword
            mPresenter?.loadPage(true)
        }
    }

    companion object {
        /**
         * 搜索页面入口
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BookSearchActivity::class.java))
        }

    }

}
