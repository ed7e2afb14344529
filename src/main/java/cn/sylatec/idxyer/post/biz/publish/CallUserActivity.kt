/*
 * Lets the user search for a user and pick one, then returns that user's nickname to the caller as
 * the activity result. The list is wrapped in a load-more adapter, and its paging requests go to
 * the presenter. The presenter reports back through the view callbacks updateLoadState and
 * onUserSelected. Every text edit runs presenter.search or presenter.reset. The keyboard's search
 * key hides the keyboard, logs an event and searches the current text.
 */
package cn.sylatec.idxyer.post.biz.publish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.util2.DensityUtils
import app.util2.KeyboardUtil
import analytics.PageEvent
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.FollowItem
import kotlinx.android.synthetic.main.call_user_layout.*

class CallUserActivity : BaseBindPresenterActivity<CallUserPresenter>(),
    TextWatcher, TextView.OnEditorActionListener, CallUserView {

    companion object Starter {

        /**
         * The result comes back to this fragment's onActivityResult under requestCode, and on
         * success the nickname is stored in the "key_username" extra.
         */
        fun start(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.activity, CallUserActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }

    }

    lateinit var adapter: CallUserAdapter

    private lateinit var mLoadWapper: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_user_layout)
        initViews()
        // The reset runs after initViews so mLoadWapper is already assigned when the presenter's
        // results lead to updateLoadState; the lateinit field would throw if it were read first.
        presenter.reset()
    }

    private fun initViews() {
        with(rv_call_list) {
            layoutManager = LinearLayoutManager(this@CallUserActivity)
            // The RecyclerView is given this wrapper (see the adapter assignment below) rather
            // than the inner adapter, so footer state and refreshes both go through mLoadWapper.
            mLoadWapper = LoadMoreWrapper(this@CallUserActivity, this@CallUserActivity.adapter)
            mLoadWapper.setOnLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
                override fun onLoadMore() {
                    presenter.loadMore()
                }

                override fun onRetry() {
                }
            })
            mLoadWapper.enableLoadMore()
            addItemDecoration(
                DividerItemDecoration(
                    this@CallUserActivity,
                    1,
                    DensityUtils.dp2px(this@CallUserActivity, 16f),
                    0
                )
            )
            adapter = mLoadWapper
        }
        et_call_input.setOnEditorActionListener(this)
        et_call_input.addTextChangedListener(this)
        iv_call_back.setOnClickListener {
            finish()
        }
    }

    // Shows the loading footer while the presenter reports more pages and the end footer
    // otherwise, then refreshes the list so both rows and footer redraw.
    override fun updateLoadState() {
        if (presenter.hasMore()) {
            mLoadWapper.showLoading()
        } else {
            mLoadWapper.showEnd()
        }
        mLoadWapper.notifyDataChanged()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                KeyboardUtil.hideKeyboard(this@CallUserActivity)
                // With empty input the keyboard still hides and the action is still consumed, but
                // no event is logged and no search runs.
                if (!TextUtils.isEmpty(et_call_input.text)) {
                    PageEvent.newBuilder(
                        eventId = "app_e_message_search",
                        pageId = "app_app_page_message_pm"
                    ).track()
                    presenter.search(et_call_input.text.toString())
                }
                // Returning true marks the search action as handled; any other action returns
                // false and is left to the default handling.
                return true
            }
            else -> {
                return false
            }
        }

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // This runs on every edit, so each keystroke starts a search. Empty or whitespace-only text,
    // e.g. "  " where isBlank is true, resets to the initial list instead.
    override fun afterTextChanged(s: Editable?) {
        if (s == null || s.isBlank()) {
            presenter.reset()
        } else {
            presenter.search(s.toString())
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun useBaseLayout(): Boolean {
        return true
    }

    // Only the nickname is returned, under "key_username", then the screen closes with RESULT_OK.
    override fun onUserSelected(followItem: FollowItem) {
        val data = Intent()
        data.putExtra("key_username", followItem.nickname)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

}
