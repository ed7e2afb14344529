package cn.sylatec.idxyer.user.biz.message.center

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.model.BaseState
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.data.model.MessageListItem

/**
 * The message centre's private message tab: one row per conversation, newest first, paged by the
 * id of the last row; a tap opens the chat, a long press offers to delete the conversation.
 */
class UserMessageFragment : BaseBindPresenterFragment<MessageListPresenter>(), MessageCenterView2,
        MessageListAdapter.OnItemActionListener {

    private val listAdapter = MessageListAdapter()
    private lateinit var loadMoreWrapper: LoadMoreWrapper
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = view.findViewById(R.id.user_message_refresh_layout)
        emptyView = view.findViewById(R.id.user_message_empty_tv)
        refreshLayout.setOnRefreshListener { presenter.loadMessages(FIRST_PAGE) }
        listAdapter.listener = this
        loadMoreWrapper = LoadMoreWrapper(activity, listAdapter)
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                if (listAdapter.items.isNotEmpty()) {
                    presenter.loadMessagesBefore(NEXT_PAGE, listAdapter.items.last().id)
                }
            }

            override fun onLoadError() {
            }
        })
        val list = view.findViewById<RecyclerView>(R.id.user_message_list_rv)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = loadMoreWrapper
    }

    override fun onResume() {
        super.onResume()
        // Coming back from a chat shows its last message and cleared count.
        presenter.loadMessages(FIRST_PAGE)
    }

    fun markAllRead() {
        presenter.markAllRead()
    }

    override fun showMessages(position: Int, messages: List<MessageListItem>) {
        refreshLayout.isRefreshing = false
        emptyView.gone()
        if (position == FIRST_PAGE) {
            listAdapter.items.clear()
        }
        listAdapter.addItems(messages)
        if (messages.size < presenter.getPageSize()) {
            loadMoreWrapper.showNoMore()
        } else {
            loadMoreWrapper.enableLoadMore()
            loadMoreWrapper.showLoadMore()
        }
        loadMoreWrapper.notifyDataSetChanged()
    }

    override fun onMessageDeleted(state: BaseState, item: MessageListItem) {
        if (state.isSuccess) {
            listAdapter.items.remove(item)
            loadMoreWrapper.notifyDataSetChanged()
            if (listAdapter.items.isEmpty()) {
                emptyView.visible()
            }
            ToastUtils2.showShort(activity, R.string.delete_success)
        } else {
            ToastUtils2.showShort(activity, R.string.delete_error)
        }
    }

    override fun showLoadedEmpty(position: Int) {
        refreshLayout.isRefreshing = false
        if (position == FIRST_PAGE) {
            listAdapter.items.clear()
            emptyView.visible()
        }
        loadMoreWrapper.showNoMore()
        loadMoreWrapper.notifyDataSetChanged()
    }

    override fun showLoadError() {
        refreshLayout.isRefreshing = false
        ToastUtils2.showShort(activity, R.string.bbs_load_error)
    }

    override fun showReadSuccess() {
        for (item in listAdapter.items) {
            item.unreadCount = 0
        }
        loadMoreWrapper.notifyDataSetChanged()
        (activity as? MessageCenterActivity)?.presenter?.loadUnreadCount()
    }

    override fun showReadError() {
        ToastUtils2.showShort(activity, R.string.user_mark_read_error)
    }

    /**
     * The row's menu has one entry, delete: the conversation goes.
     */
    override fun onItemClick(position: Int, item: MessageListItem) {
        presenter.deleteMessage(item.infoUsername, item)
    }

    /**
     * A conversation with unread messages was opened (the chat reads them): its count goes.
     */
    override fun onItemLongClick(position: Int, item: MessageListItem) {
        item.unreadCount = 0
    }

    companion object {
        const val FIRST_PAGE = 0
        const val NEXT_PAGE = 1
    }
}
