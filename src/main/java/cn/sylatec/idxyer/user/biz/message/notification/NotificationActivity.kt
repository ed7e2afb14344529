/*
 * Shows the notification list in a swipe-to-refresh RecyclerView and drives NotificationPresenter,
 * which loads the full list on create and on every pull-to-refresh. Results come back through
 * showNotices, which stops the spinner and fills the adapter, or through detachView on errors,
 * which only stops the spinner. Leaving by back or by the toolbar home button sets RESULT_OK
 * before finishing.
 */
package cn.sylatec.idxyer.user.biz.message.notification

import analytics.PageEvent
import android.app.Activity
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.biz.message.chat.NoticeAdapter
import cn.sylatec.idxyer.user.data.model.NoticeItem

class NotificationActivity : BaseBindPresenterActivity<NotificationPresenter>(), NotificationView {
    /**
     * Must be set before onCreate assigns it to the RecyclerView, since reading an unset lateinit
     * property throws.
     */
    lateinit var mAdapter: NoticeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        findViewById<SwipeRefreshLayout>(ViewIds.notification_swipe_refresh_layout).setColorSchemeColors(ContextCompat.getColor(this@NotificationActivity, R.color.color_7c5dc7))
        findViewById<SwipeRefreshLayout>(ViewIds.notification_swipe_refresh_layout).setOnRefreshListener { mPresenter.loadNotices(true) }
        findViewById<RecyclerView>(ViewIds.notification_rv).layoutManager = LinearLayoutManager(this@NotificationActivity)
        findViewById<RecyclerView>(ViewIds.notification_rv).adapter = mAdapter
        mPresenter.loadNotices(true)
    }

    override fun showNotices(noticeItems: List<NoticeItem>) {
        findViewById<SwipeRefreshLayout>(ViewIds.notification_swipe_refresh_layout).isRefreshing = false
        // An empty result keeps whatever notices the adapter already shows instead of clearing
        // them.
        if (!noticeItems.isEmpty()) {
            mAdapter.setNotices(noticeItems)
        }
    }

    override fun detachView() {
        findViewById<SwipeRefreshLayout>(ViewIds.notification_swipe_refresh_layout).isRefreshing = false
    }

    override fun onResume() {
        super.onResume()
        // The same page name is used in onPause, so each pageStart is paired with a pageEnd.
        PageEvent.newBuilder("app_p_message_notification").pageStart()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_message_notification").pageEnd()
    }

    private fun showNextDialog() {
        setResult(Activity.RESULT_OK)
        finish()
    }


    override fun onBackPressed() {
        showNextDialog()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            showNextDialog()
        }
        // The super call still runs after finish has been requested for the home item.
        return super.onOptionsItemSelected(item)
    }
}
