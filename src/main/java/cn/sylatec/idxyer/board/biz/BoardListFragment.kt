/*
 * Lists the boards of one forum group and gives feedback when a board is followed or unfollowed.
 * The pager passes the group's boards, index and title through chained setters before any view
 * exists, and onViewCreated then copies them into BoardPresenter2 and draws the list. The fragment
 * stays registered on the default EventBus from onCreate to onDestroy. It reloads forums whenever
 * its visibility hint changes, or when a sticky LegacyValue of -1 arrives while it is visible.
 * Presenter callbacks refresh the adapter and the empty text.
 */
package cn.sylatec.idxyer.board.biz

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.ForumDetail
import sso.legacy.LegacyValue
import app.util.gone
import app.util.visible
import kotlinx.android.synthetic.main.fragment_forum_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.util2.ToastUtils2

class BoardListFragment : BaseBindPresenterFragment<BoardPresenter2>(), BoardView2 {

    private var adapter: ForumListAdapter ? = null
    /**
     * The fragment's own copy of the boards, kept until onViewCreated hands it to the presenter.
     */
    private val details = ArrayList<ForumDetail>()
    /**
     * Stays -1 until setPosition is called; onViewCreated passes it to the presenter as
     * currentGroupIndex.
     */
    private var position: Int = -1
    private var groupTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forum_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_forum_list.layoutManager = LinearLayoutManager(context)
        adapter = ForumListAdapter(mPresenter)
        rv_forum_list.adapter = adapter
        rv_forum_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The shadow shows whenever the first attached row is offset from the top, for
                // example after any downward scroll. With no rows attached, the shadow is left as
                // it was.
                val top = rv_forum_list.getChildAt(0)
                if (top == null) return
                if (top.top == 0) {
                    iv_shadow.gone()
                } else {
                    iv_shadow.visible()
                }
            }
        })
        mPresenter.tabName = groupTitle
        // Clearing before addAll keeps a recreated view from appending the same boards a second
        // time.
        mPresenter.getBoards2().clear()
        mPresenter.getBoards2().addAll(details)
        mPresenter.currentGroupIndex = position
        adapter?.notifyDataSetChanged()
        updateEmptyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A null list keeps whatever boards were set before.
     */
    fun setDetails(details: List<ForumDetail>?): BoardListFragment {
        if (details != null) {
            this.details.clear()
            this.details.addAll(details)
        }
        return this

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs on every hint change, whether true or false; the ?. skips the call while no
        // presenter exists.
        mPresenter?.loadForums()
    }

    fun setPosition(position: Int): BoardListFragment {
        this.position = position
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onFollowed() {
        ToastUtils2.showLong(context, R.string.subscribe_board_success_tips)
        adapter?.notifyDataSetChanged()
    }

    override fun onUnfollowed() {
        ToastUtils2.showLong(context, R.string.unsubscribe_board_success_tips)
        adapter?.notifyDataSetChanged()
    }

    override fun onLoginRequired() {
        startLogin()
    }

    fun setGroupTitle(groupTitle: String): BoardListFragment {
        this.groupTitle = groupTitle
        return this
    }

    @Subscribe(sticky = true)
    fun onEvent(event: LegacyValue) {
        // The event is removed whatever its value, so it is handled once and fragments that
        // register later do not receive it again.
        if (event.value == -1) {
            if (userVisibleHint) {
                mPresenter?.loadForums()
            }
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    companion object {

        fun newInstance(groupId: Int): BoardListFragment {
            val fragment = BoardListFragment()
            val bundle = Bundle()
            // Stored under group_id in the arguments, which the framework keeps across fragment
            // recreation, unlike the fields set by the chained setters.
            bundle.putInt("group_id", groupId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onForumsLoaded() {
        adapter?.notifyDataSetChanged()
        updateEmptyView()
    }

    private fun updateEmptyView() {
        if (mPresenter.getBoards2().isEmpty()) {
            tv_board_list_empty.visible()
            // Group index 0 keeps the layout's own empty text; any other group shows text_no_data.
            if (mPresenter.currentGroupIndex != 0) {
                tv_board_list_empty.text = getString(R.string.text_no_data)
            }
        } else {
            tv_board_list_empty.gone()
        }
    }
}
