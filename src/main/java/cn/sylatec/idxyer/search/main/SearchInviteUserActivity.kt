/*
 * Screen for searching users to invite: onCreate hides the base toolbar, wires the search box,
 * list and buttons through detachView, hands the intent's board id and post id to the presenter,
 * then asks it for the initial invite list. Typed text either starts a throttled presenter.search
 * or, once cleared, reloads that default list. showNextDialog draws the presenter's searchUsers
 * into the adapter. A row click calls presenter.inviteUser with the row position, and
 * onInviteSucceeded or onInviteFailed shows the matching toast.
 */
package cn.sylatec.idxyer.search.main

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.visible
import app.util2.KeyboardUtil
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.readhistory.InviteUserAdapter

class SearchInviteUserActivity : BaseBindPresenterActivity<InviteUserPresenter>(),
    TextWatcher,
    TextView.OnEditorActionListener,
    SearchUserView {

    /**
     * Time in milliseconds of the last search started by typing; only onKeywordChanged reads and
     * writes it, so searches from the keyboard's search key never move it.
     */
    private var lastSearchTime: Long = 0L
    /**
     * Assigned only in detachView, so showNextDialog and onInviteSucceeded throw if they run
     * before onCreate has called detachView.
     */
    private lateinit var mAdapter: InviteUserAdapter

    companion object {
        @JvmStatic
        fun start(context: Context, boardId: Int, postId: Long) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                context, SearchInviteUserActivity::class.java,
                arrayOf("boardId" to boardId, "postId" to postId)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_invite_user)
        // Must run before loadInviteUsers, because it creates mAdapter, which showNextDialog
        // fills.
        detachView()
        presenter?.apply {
            // The board id extra is stored as the presenter's sourceType; a missing extra gives 0.
            sourceType = intent.getIntExtra("boardId", 0)
            postId = intent.getLongExtra("postId", 0)
            loadInviteUsers()
        }
    }

    fun detachView() {
        toolbar.visibility = View.GONE
        viewLine.visibility = View.GONE
        findViewById<ImageView>(ViewIds.iv_search_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<RecyclerView>(ViewIds.rv_search_user).apply {
            layoutManager = LinearLayoutManagerWrapper(this@SearchInviteUserActivity)
            mAdapter = InviteUserAdapter(this@SearchInviteUserActivity).apply {
                setOnItemClickListener(object : InviteUserAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        presenter?.inviteUser(position)
                    }
                })
            }
            // The shadow shows whenever the first attached row's top is not 0, meaning the list is
            // scrolled; with no rows attached it keeps its current state.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    recyclerView.getChildAt(0)?.let {
                        if (it.top != 0) {
                            this@SearchInviteUserActivity.findViewById<ImageView>(ViewIds.iv_shadow).visible()
                        } else {
                            this@SearchInviteUserActivity.findViewById<ImageView>(ViewIds.iv_shadow).gone()
                        }
                    }
                }
            })
            adapter = mAdapter
        }

        findViewById<EditText>(ViewIds.et_search_user).apply {
            addTextChangedListener(this@SearchInviteUserActivity)
            setOnEditorActionListener(this@SearchInviteUserActivity)
            requestFocus()
        }

        findViewById<ImageView>(ViewIds.search_input_delete).setOnClickListener {
            // Clearing the text fires afterTextChanged with an empty keyword, which hides this
            // button and reloads the default invite list.
            findViewById<EditText>(ViewIds.et_search_user).setText("")
        }
    }

    /**
     * An empty searchUsers hides the list and shows tv_empty; otherwise the reverse.
     */
    override fun showNextDialog() {
        presenter?.let {
            mAdapter.setData(it.searchUsers)
            if (it.searchUsers.isEmpty()) {
                findViewById<RecyclerView>(ViewIds.rv_search_user).gone()
                findViewById<TextView>(ViewIds.tv_empty).visible()
            } else {
                findViewById<RecyclerView>(ViewIds.rv_search_user).visible()
                findViewById<TextView>(ViewIds.tv_empty).gone()
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        onKeywordChanged(editable?.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }


    private fun onKeywordChanged(key: String?) {
        key?.let {
            if (!TextUtils.isEmpty(key)) {
                with(findViewById<EditText>(ViewIds.et_search_user)) {
                    // Moves the cursor to the end of the text.
                    setSelection(key.length)
                }
            }

            if (!TextUtils.isEmpty(key)) { //当此时文本框有字的时候
                findViewById<ImageView>(ViewIds.search_input_delete).visibility = View.VISIBLE
                // Throttle example: keystrokes at 1000 ms and 1050 ms give a gap of 50, not over
                // 100, so only the first searches; a keyword skipped this way is searched only
                // after another change or the search key.
                val currentTime = System.currentTimeMillis()
                //距上次搜索不足 100 ms 时不再搜索
                if (currentTime - lastSearchTime > 100) {
                    lastSearchTime = currentTime
                    presenter.search(it.trim())
                }
            } else {
                // Empty text falls back to the default invite list rather than searching.
                presenter?.loadInviteUsers()
            }
            Unit
        }
        //没有文字时候，GONE清除按钮
        if (TextUtils.isEmpty(key)) {
            findViewById<ImageView>(ViewIds.search_input_delete).visibility = View.GONE
        }
    }

    /**
     * The keyboard hides for any editor action, but only IME_ACTION_SEARCH with non-blank trimmed
     * text searches, without the typing throttle; returning true consumes every action.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val keyword = v.text.toString()
        val key = keyword.trim()
        KeyboardUtil.hideKeyboard(this)
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(key)) { //点击了搜索后执行
            presenter?.search(key)
        }
        return true
    }

    override fun onInviteSucceeded() {
        ToastUtils2.showShort(this@SearchInviteUserActivity, R.string.invite_success)
        // Asks the adapter to refresh its rows after an invite succeeds.
        mAdapter.refresh()
    }

    override fun onInviteFailed() {
        ToastUtils2.showShort(this@SearchInviteUserActivity, R.string.invite_fail)
    }
}
