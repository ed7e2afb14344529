package cn.sylatec.idxyer.user.biz.message.center

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.NotificationItem
import cn.sylatec.idxyer.user.data.model.NotificationCategoryUnreadBean

/**
 * The message centre's notification tab: the four categories with their unread counts, then the
 * notifications page by page; a tap reads one, a long press deletes it.
 */
class NotificationFragment : BaseBindPresenterFragment<NotificationListPresenter>(), NotificationView,
        NotificationAdapter.NotificationListener {

    private val listAdapter = NotificationAdapter(true, 1)
    private lateinit var loadMoreWrapper: LoadMoreWrapper
    private lateinit var refreshLayout: SwipeRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = view.findViewById(R.id.notification_refresh_layout)
        refreshLayout.setOnRefreshListener {
            presenter.refresh()
            presenter.loadUnreadCount()
        }
        listAdapter.listener = this
        loadMoreWrapper = LoadMoreWrapper(activity, listAdapter)
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                presenter.loadMore()
            }

            override fun onLoadError() {
            }
        })
        val list = view.findViewById<RecyclerView>(R.id.notification_list_rv)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = loadMoreWrapper
        presenter.refresh()
    }

    override fun onResume() {
        super.onResume()
        presenter.loadUnreadCount()
    }

    fun markAllRead() {
        presenter.markAllRead()
    }

    override fun showNotifications(list: List<NotificationItem>, refresh: Boolean) {
        refreshLayout.isRefreshing = false
        if (refresh) {
            listAdapter.items.clear()
        }
        listAdapter.showEmpty = false
        listAdapter.items.addAll(list)
        if (presenter.hasMore()) {
            loadMoreWrapper.enableLoadMore()
            loadMoreWrapper.showLoadMore()
        } else {
            loadMoreWrapper.showNoMore()
        }
        loadMoreWrapper.notifyDataSetChanged()
    }

    override fun showEmpty() {
        refreshLayout.isRefreshing = false
        listAdapter.items.clear()
        listAdapter.showEmpty = true
        loadMoreWrapper.showNoMore()
        loadMoreWrapper.notifyDataSetChanged()
    }

    override fun showRefreshError() {
        refreshLayout.isRefreshing = false
        ToastUtils2.showShort(activity, R.string.bbs_load_error)
    }

    override fun showUnreadCount(bean: NotificationCategoryUnreadBean) {
        listAdapter.headBean = bean
        loadMoreWrapper.notifyItemChanged(0)
    }

    override fun showItemRead(position: Int, type: Int) {
        refreshTabCount()
    }

    override fun showMarkReadError() {
        ToastUtils2.showShort(activity, R.string.user_mark_read_error)
    }

    override fun showAllRead() {
        for (item in listAdapter.items) {
            (item as NotificationItem).click = true
        }
        loadMoreWrapper.notifyDataSetChanged()
        presenter.loadUnreadCount()
        refreshTabCount()
    }

    override fun showMarkAllReadError() {
        ToastUtils2.showShort(activity, R.string.user_mark_read_error)
    }

    override fun showItemDeleted(position: Int) {
        if (position >= 0 && position < listAdapter.items.size) {
            listAdapter.items.removeAt(position)
        }
        listAdapter.showEmpty = listAdapter.items.isEmpty()
        loadMoreWrapper.notifyDataSetChanged()
        refreshTabCount()
    }

    override fun showDeleteError() {
        ToastUtils2.showShort(activity, R.string.delete_error)
    }

    override fun onDeleteClicked(position: Int, unread: Int) {
        if (position >= 0 && position < listAdapter.items.size) {
            presenter.deleteItem(position, (listAdapter.items[position] as NotificationItem).id)
        }
    }

    override fun onCategoryClicked(position: Int, id: String, unread: Int) {
        presenter.markItemRead(position, id, unread)
    }

    /**
     * The centre's tab badge counts unread notifications, so it is reloaded after a change.
     */
    private fun refreshTabCount() {
        (activity as? MessageCenterActivity)?.presenter?.loadUnreadCount()
    }
}
