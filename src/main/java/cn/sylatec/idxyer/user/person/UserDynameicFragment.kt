/*
 * Shows a user's topic list with paging and reports page exposure to analytics. initView reads the
 * user id from the arguments, wraps the topic adapter in a load-more wrapper and asks the
 * presenter for the first load. Later pages come from the load-more listener. The presenter
 * callbacks here only switch the footer between load more, no more and failed, then refresh the
 * wrapper, using the presenter's hasMore and its topic list. Exposure start and end events are
 * paired through the exposureSent flag, which is driven by both lifecycle callbacks and visibility
 * changes.
 */
package cn.sylatec.idxyer.user.person

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsTracker
import loading.LoadState
import topic.UserTopicAdapter
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.model.UserTopic
import cn.sylatec.idxyer.user.biz.person.UserDynamicPresenter
import cn.sylatec.idxyer.user.biz.person.UserDynamicView
import kotlinx.android.synthetic.main.user_topic_list.*

class UserDynameicFragment : BaseBindPresenterFragment<UserDynamicPresenter>(), UserDynamicView {

    companion object {
        /**
         * The key under which newInstance stores the user id and from which initView reads it
         * back.
         */
        private var userIdKey: String = "key_user_id"

        fun getUserIdKey(): String {
            return userIdKey
        }

        private const val userTypeKey: String = "key_user_type"

        fun newInstance(userId: Long): UserDynameicFragment {
            val fragment = UserDynameicFragment()
            val args = Bundle()
            args.putLong(getUserIdKey(), userId)
            fragment.arguments = args
            return fragment
        }
    }

    private var widgetAdapter: LoadMoreWrapper? = null
    lateinit var mUserTopicListAdapter: UserTopicAdapter
    private var userId: Long = 0

    // True between a start event and its matching end event, so a resume and a visible hint
    // together still send only one start.
    private var exposureSent = false

    fun getUserId(): Long {
        return userId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.user_topic_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    override fun onResume() {
        super.onResume()
        sendPageStartLog()
    }

    override fun onPause() {
        super.onPause()
        sendPageEndLog()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            sendPageStartLog()
        } else {
            sendPageEndLog()
        }
    }

    private fun sendPageStartLog() {
        // Requires the fragment to be visible and the id to be set, so while userId is still 0,
        // before initView has read the arguments, no start is sent.
        if (!exposureSent && userVisibleHint && userId != 0L) {
            // Tracker exceptions are swallowed and exposureSent stays false, so a later resume or
            // visibility change tries again.
            try {
                AnalyticsTracker.tracker.event("app_p_user_activity").param(userId.toString())
                    .start()
                exposureSent = true
            } catch (e: Exception) {

            }
        }
    }

    private fun sendPageEndLog() {
        // Sends an end only if a start went out, then resets the flag so the next start can fire.
        if (exposureSent) {
            try {
                AnalyticsTracker.tracker.event("app_p_user_activity").param(userId.toString()).end()
                exposureSent = false
            } catch (e: Exception) {

            }
        }
    }

    private fun initView() {
        //获取传过来的userid
        userId = arguments!!.getLong(getUserIdKey(), 0)

        user_topic_list.layoutManager = LinearLayoutManager(activity)
        widgetAdapter = LoadMoreWrapper(activity, mUserTopicListAdapter)
        widgetAdapter?.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onRefresh() {

            }

            override fun onLoadMore() {
                // Passes false for a follow-up request, while loadData passes true for the initial
                // one.
                presenter.loadTopics(getUserId(), false)
            }
        })
        widgetAdapter?.enableLoadMore()
        user_topic_list.adapter = widgetAdapter
        loadData()
    }

    private fun loadData() {
        presenter.loadTopics(userId, true)
    }

    override fun appendTopics(list: List<UserTopic>?) {
    }

    override fun onAppendFailed(state: LoadState?) {
    }

    override fun setTopics(list: List<UserTopic>?) {
        // The footer follows presenter.hasMore, and the list argument itself is not read here.
        if (presenter.hasMore()) {
            widgetAdapter?.showLoadMore()
        } else {
            widgetAdapter?.showNoMore()
        }
        widgetAdapter?.notifyDataChanged()
    }

    override fun onLoadFailed(state: LoadState?) {
        widgetAdapter?.showLoadFailed()
    }

    override fun setAcademicItems(academicItems: List<AcademicItemBean>) {
        // The footer changes only once the presenter holds topics, but the wrapper is refreshed in
        // either case.
        if (presenter.getTopics().isNotEmpty()) {
            //有学术内容时继续显示加载更多，否则显示没有更多
            if (academicItems.isNotEmpty()) {
                widgetAdapter?.showLoadMore()
            } else {
                widgetAdapter?.showNoMore()
            }
        }
        widgetAdapter?.notifyDataChanged()
    }

    override fun onAcademicFailed(state: LoadState?) {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
