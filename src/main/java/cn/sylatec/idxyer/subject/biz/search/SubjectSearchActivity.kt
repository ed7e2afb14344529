/*
 * Screen that searches subjects by keyword and pages through the results. A search starts from the
 * keyboard's search action or from a "key_keyword" extra, and performSearch gives the keyword to
 * the presenter and asks for a fresh first page. When LoadMoreWrapper calls onLoadMore, the
 * presenter is asked for the next page. The presenter answers by calling detachView on success and
 * showNextDialog on failure, which switch between the result list and the empty tip and set the
 * footer state. mLastLoadFailed links both sides so a failed search can be repeated with the same
 * keyword.
 */
package cn.sylatec.idxyer.subject.biz.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import analytics.PageEvent
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import kotlinx.android.synthetic.main.activity_subject_search.*
import app.util2.KeyboardUtil
import app.util2.StatusBarUtils
import app.util2.ToastUtils2
import app.util.gone
import app.util.visible

/**
 * 专题搜索列表页面
 */
class SubjectSearchActivity : BaseBindPresenterActivity<SubjectSearchPresenter>(), SubjectSearchView, TextWatcher {

    /**
     * Wraps the search adapter with a footer whose state (loading, load more, no more, failed) the
     * presenter callbacks set; it is assigned in initViews, so nothing may use it before onCreate
     * has run that.
     */
    private lateinit var mLoadMoreWrapper: LoadMoreWrapper

    /**
     * Set by showNextDialog and cleared by detachView and performSearch; while true, performSearch
     * sends the request again even when the keyword has not changed.
     */
    private var mLastLoadFailed = false

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, SubjectSearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, R.color.color_ffffff)
        setContentView(R.layout.activity_subject_search)
        initViews()
        initKeyword()

    }

    /**
     * 初始化Views
     */
    private fun initViews() {
        val toolBar: Toolbar = toolbar
        toolBar.gone()

        rv_subject_result.layoutManager = LinearLayoutManagerWrapper(this@SubjectSearchActivity)
        // The inner adapter reads mPresenter's subjectList, so its rows and item count follow the
        // presenter's state.
        mLoadMoreWrapper = LoadMoreWrapper(this@SubjectSearchActivity, SubjectSearchAdapter(mPresenter))
        rv_subject_result.adapter = mLoadMoreWrapper

        mLoadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                // false means next page: the presenter advances pageBean before the request and
                // keeps the current keyword.
                mPresenter?.loadData(false)
            }

            override fun onRetry() {
            }
        })
        mLoadMoreWrapper.showLoading()


        KeyboardUtil.showKeyboard(this@SubjectSearchActivity, edit_subject_search)

        edit_subject_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                val search = v.text.toString().trim()
                // Only the search action is consumed; trimmed blank input shows a toast instead of
                // searching, and any other action returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (search.isNotEmpty()) {
                        performSearch(search)
                    } else {
                        ToastUtils2.showShort(this@SubjectSearchActivity, "关键词不能为空哦～")
                    }
                    return true
                }
                return false
            }
        })
        edit_subject_search.addTextChangedListener(this)

        search_input_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edit_subject_search.setText("")
            }

        })
        tv_cancle_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                KeyboardUtil.hideKeyboard(this@SubjectSearchActivity)
                finish()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // The analytics page event starts on resume and ends on pause, using the same page id.
        PageEvent.newBuilder("app_p_spzone_more").onStart()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_spzone_more").onEnd()
    }

    private fun initKeyword() {
        // A keyword passed in the intent is searched at once; start() does not put this extra, so
        // this runs only when a caller adds it.
        val search = intent.getStringExtra("key_keyword")
        if (search?.isNotEmpty() == true) {
            edit_subject_search.setText(search)
            // Places the cursor after the pre-filled text.
            edit_subject_search.setSelection(search.length)
            performSearch(search)
        }
    }

    private fun performSearch(search: String) {
        KeyboardUtil.hideKeyboard(this@SubjectSearchActivity)
        // Same keyword as the last search does nothing unless the last load failed, so pressing
        // search twice does not reload or reset paging.
        if (mPresenter.keyword != search || mLastLoadFailed) {
            mLastLoadFailed = false
            mPresenter.keyword = search
            mPresenter.loadData(true)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The clear button shows only while the field holds non-whitespace text.
        if (s == null || s.isBlank()) {
            search_input_clear.gone()
        } else {
            search_input_clear.visible()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Success callback, called after the presenter has updated subjectList; an empty list hides
     * the results and shows the empty tip.
     */
    override fun detachView() {
        mLastLoadFailed = false
        if (mPresenter.subjectList.isNotEmpty()) {

            rv_subject_result.visible()
            tv_data_empty_tips.gone()

            // The footer offers more loading only while pageBean reports further pages, and
            // otherwise shows the no-more state.
            if (mPresenter.hasMore()) {
                mLoadMoreWrapper.showLoadMore()
            } else {
                mLoadMoreWrapper.showNoMore()
            }
            mLoadMoreWrapper.hideLoading()
        } else {
            rv_subject_result.gone()
            tv_data_empty_tips.visible()
        }
    }

    /**
     * Failure callback: records the failure so the same keyword can be searched again, and puts
     * the footer in its failed state.
     */
    override fun showNextDialog() {
        mLastLoadFailed = true
        mLoadMoreWrapper.showLoadFailed()
    }
}
