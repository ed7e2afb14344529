/*
 * Lists the senders tied to one notification, whose id arrives as the "notificationId" extra (0
 * when absent) and is passed to the presenter before anything loads. A LoadMoreWrapper wraps the
 * adapter: the first page comes from refreshSenders, and each scroll-triggered load-more calls
 * loadNextPage. Presenter callbacks update the footer state, the empty label and the follow
 * toasts, and every one of them calls loadComplete on the wrapper. A scroll listener shows a
 * shadow once the list is scrolled away from the top.
 */
package cn.sylatec.idxyer.user.biz.message.notification

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import pair.PairUtils
import router.ActivityRouter
import app.util2.ToastUtils2
import app.util.gone
import app.util.visible

class NotificationSendersActivity : BaseBindPresenterActivity<NotificationSenderPresenter>(), NotificationSenderView {
    private lateinit var adapter: NotificationSenderAdapter

    private lateinit var loadMoreWrapper: LoadMoreWrapper

    /**
     * These action codes are understood only by loadByAction; any other value loads nothing.
     */
    private val ACTION_LOAD = 1
    private val ACTION_LOAD_MORE = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.follower_list)
        setToolbarTitle(getString(R.string.vote_for_me))
        mPresenter?.setUserId(intent.getLongExtra("notificationId", 0))
        // initList must run before the first load, because the view callbacks use loadMoreWrapper,
        // a lateinit set there.
        initList()
        loadByAction(ACTION_LOAD)
    }

    fun initList() {
        findViewById<RecyclerView>(ViewIds.follower_list).setLayoutManager(LinearLayoutManager(this@NotificationSendersActivity))
        adapter = NotificationSenderAdapter(mPresenter)
        loadMoreWrapper = LoadMoreWrapper(this@NotificationSendersActivity, adapter)
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                loadByAction(ACTION_LOAD_MORE)
            }

            override fun onLoadDone() {

            }
        })

        loadMoreWrapper.enableLoadMore()
        findViewById<RecyclerView>(ViewIds.follower_list).setAdapter(loadMoreWrapper)
        findViewById<RecyclerView>(ViewIds.follower_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val child = (findViewById<RecyclerView>(ViewIds.follower_list).getChildAt(0))
                if (child != null) {
                    // The first attached child is the topmost visible row. A top of -12 means the
                    // list has scrolled past that row's top edge, so the shadow shows; a top of 0
                    // hides it again. With no children the shadow is left as it is.
                    if (child.getTop() < 0) {
                        findViewById<ImageView>(ViewIds.follower_shadow).visible()
                    } else {
                        findViewById<ImageView>(ViewIds.follower_shadow).gone()
                    }
                }
            }
        })
    }

    private fun loadByAction(action: Int) {
        if (action == ACTION_LOAD) {
            mPresenter.refreshSenders()
        } else if (action == ACTION_LOAD_MORE) {
            mPresenter.loadNextPage()
        }
    }

    override fun showEmpty() {
        loadMoreWrapper.loadComplete()
        findViewById<LinearLayout>(ViewIds.user_follow_label_empty).visible()
    }

    override fun showSenders() {
        findViewById<LinearLayout>(ViewIds.user_follow_label_empty).gone()
        // hasMore decides whether the footer keeps offering to load more or shows the end-of-list
        // state.
        if (mPresenter.hasMore()) {
            loadMoreWrapper.showLoadingMore()
        } else {
            loadMoreWrapper.showNoMore()
        }

        loadMoreWrapper.loadComplete()
    }

    override fun onFollowSuccess() {
        ToastUtils2.showLong(this@NotificationSendersActivity, R.string.subscribe_user_success_tips)
        loadMoreWrapper.loadComplete()
    }

    override fun onFollowFailed() {
        ToastUtils2.showShort(this@NotificationSendersActivity, R.string.follow_fail)
        loadMoreWrapper.loadComplete()
    }


    override fun onUnfollowSuccess() {
        ToastUtils2.showLong(this@NotificationSendersActivity, R.string.unsubscribe_user_success_tips)
        loadMoreWrapper.loadComplete()
    }

    override fun onUnfollowFailed() {
        ToastUtils2.showShort(this@NotificationSendersActivity, R.string.follow_cancel_fail)
        loadMoreWrapper.loadComplete()
    }

    companion object Launcher {
        fun start(context: Context, notificationId: Long) {
            // The extra key must match the one read in onCreate, or the presenter receives 0.
            ActivityRouter.startActivity(context, NotificationSendersActivity::class.java, *arrayOf(PairUtils.pairOf("notificationId", notificationId)))
        }
    }
}
