/*
 * Shows the notifications of one tab type, taken from an intent extra, in a RecyclerView wrapped
 * by LoadMoreWrapper, and lets the user mark items read or delete them. onCreate asks the
 * presenter for page 1 and then builds the views; pull-to-refresh repeats page 1, and the
 * wrapper's load-more callback requests the next page. The presenter answers through the
 * NotificationListView methods here, which edit mListAdapter.items directly and then notify the
 * wrapper, the adapter attached to the list.
 */
package cn.sylatec.idxyer.user.biz.message.notificationlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.NotificationItem
import cn.sylatec.idxyer.user.biz.message.center.NotificationAdapter
import kotlinx.android.synthetic.main.activity_notification_list.*
import app.util2.ToastUtils2
import app.util.gone
import app.util.visible

class NotificationListActivity : BaseBindPresenterActivity<NotificationListPresenter>(), NotificationAdapter.NotificationListener, NotificationListView {

    override fun showMarkReadError() {
    }

    /**
     * Redraws only the row at position; the item's click flag was already set in
     * onCategoryClicked.
     */
    override fun refreshItem(position: Int, unread: Int) {
        mListAdapter.notifyItemChanged(position)
    }

    companion object {

        private val EXTRA_TAB_TYPE = "tabType"

        /**
         * tabType travels as an int extra, and onCreate falls back to 0 when it is missing.
         */
        fun start(context: Context, tabType: Int) {
            Intent(context, NotificationListActivity::class.java).apply {
                putExtra(EXTRA_TAB_TYPE, tabType)
                context.startActivity(this)
            }
        }

    }

    private var tabType = 0// 当前TAB

    private lateinit var mListAdapter: NotificationAdapter
    private lateinit var mLoadMoreWrapper: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_list)

        tabType = intent.getIntExtra(EXTRA_TAB_TYPE, 0)
        // Requested before initView, but results come back through observeOn(mainThread), which
        // posts them, so callbacks touching mListAdapter run after onCreate returns.
        presenter.loadFirstPage(tabType)
        initView()
    }

    fun initView() {
        // Tab types 2, 3 and 4 get their own title; any other value, including the default 0,
        // keeps the activity's title.
        when (tabType) {
            2 -> setTitle(R.string.title_favor_and_reward)
            3 -> setTitle(R.string.invite_discuss)
            4 -> setTitle(R.string.system_notification)
        }

        category_notification_refresh_layout.setOnRefreshListener {
            presenter.loadFirstPage(tabType)
        }

        category_notification_list_rv.layoutManager = LinearLayoutManager(this)
        mListAdapter = NotificationAdapter(false, tabType)
        mListAdapter.listener = this
        mLoadMoreWrapper = LoadMoreWrapper(this, mListAdapter)
        mLoadMoreWrapper.setLoadMoreThreshold(15)
        mLoadMoreWrapper.enableLoadMore()
        mLoadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                presenter.loadMoreNotifications(tabType)
            }

            override fun onLoadError() {

            }

        })
        category_notification_list_rv.adapter = mLoadMoreWrapper
    }

    /**
     * This callback deletes the notification at the given position. The bounds
     * check skips positions that are stale or out of range.
     */
    override fun onDeleteClicked(position: Int, unread: Int) {
        val adapterIndex = position
        if (adapterIndex >= 0 && mListAdapter.items.size > adapterIndex) {
            var item = mListAdapter.items[adapterIndex] as NotificationItem
            // The position is passed along so removeItem can drop that row once the server
            // confirms.
            presenter.deleteNotification(adapterIndex, item.id)
        }
    }

    override fun onCategoryClicked(position: Int, id: String, unread: Int) {
        val adapterIndex = position
        // The local click flag is set only for an in-range position, but markRead is sent in every
        // case.
        if (adapterIndex >= 0 && mListAdapter.items.size > adapterIndex) {
            val item = mListAdapter.items[adapterIndex] as NotificationItem
            item.click = true
        }
        presenter.markRead(adapterIndex, id, unread)
    }

    /**
     * 通知列表
     */
    override fun getNotificationPageListSuccess(list: List<NotificationItem>, refresh: Boolean) {
        category_notification_list_rv.visible()
        category_notification_list_empty_tv.gone()
        if (category_notification_refresh_layout.isRefreshing) {
            category_notification_refresh_layout.isRefreshing = false
        }
        // refresh is true only for page 1, so old rows are replaced; later pages are appended.
        if (refresh) {
            mListAdapter.items.clear()
        }
        mListAdapter.items.addAll(list)
        // hasMore sees the paging data the presenter stored while mapping this response.
        if (presenter.hasMore()) {
            mLoadMoreWrapper.showLoadMore()
        } else {
            mLoadMoreWrapper.showNoMore()
        }
        mLoadMoreWrapper.notifyDataSetChanged()
    }

    /**
     * 列表为空时显示空视图
     */
    override fun showNextDialog() {
        // Reached when page 1 comes back empty, so the refresh spinner stops too; old adapter
        // items stay and only the list is hidden.
        if (category_notification_refresh_layout.isRefreshing) {
            category_notification_refresh_layout.isRefreshing = false
        }
        category_notification_list_rv.gone()
        category_notification_list_empty_tv.visible()
    }

    override fun hideRefreshing() {
        if (category_notification_refresh_layout.isRefreshing) {
            category_notification_refresh_layout.isRefreshing = false
        }
    }

    override fun removeItem(position: Int) {
        // position is the index captured in onDeleteClicked when the delete was requested.
        mListAdapter.items.removeAt(position)
        mLoadMoreWrapper.notifyDataSetChanged()
    }

    override fun showDeleteError() {
        ToastUtils2.showShort(this, R.string.delete_error)
    }

}
