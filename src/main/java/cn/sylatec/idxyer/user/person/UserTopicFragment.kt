/*
 * Shows a user's topics in a RecyclerView whose adapter is wrapped by LoadMoreWrapper for paging.
 * initViews reads the user id from the arguments written by newInstance, wires the list and asks
 * the presenter for the first page. Reaching the footer asks the presenter for the next page. The
 * presenter answers through the UserDynamicView callbacks, which ignore their list argument and
 * only switch the footer and redraw. Show and hide page reports are paired through the tracked
 * flag.
 */
package cn.sylatec.idxyer.user.person

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsTracker
import ax.LoadState
import app.util2.DensityUtils
import ce.UserTopicAdapter2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.DividerDecoration
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.model.UserTopic
import cn.sylatec.idxyer.user.biz.person.UserDynamicPresenter
import cn.sylatec.idxyer.user.biz.person.UserDynamicView

/**
 * 个人中心话题fragment
 */
class UserTopicFragment : BaseBindPresenterFragment<UserDynamicPresenter>(), UserDynamicView {

    /**
     * Stays 0 until initViews reads the argument, so a visibility report before that sends "0" as
     * the extra.
     */
    private var userId: Long = 0
    private var loadMoreAdapter: LoadMoreWrapper? = null
    /**
     * True from a successful show report until the next hide, so onResume and setUserVisibleHint
     * together send show only once.
     */
    private var tracked: Boolean = false

    /**
     * Must be assigned before initViews wraps it; reading a lateinit before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mUserTopicListAdapter: UserTopicAdapter2


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_topic_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        trackShow()
    }

    override fun onPause() {
        super.onPause()
        trackHide()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            trackShow()
        } else {
            trackHide()
        }
    }


    private fun trackShow() {
        // If the tracker throws, tracked stays false, so a later call tries the show again.
        if (!tracked && userVisibleHint) {
            try {
                AnalyticsTracker.tracker.page("app_p_user_post").extra(userId.toString()).show()
                tracked = true
            } catch (e: Exception) {
            }

        }
    }

    private fun trackHide() {
        if (tracked) {
            try {
                AnalyticsTracker.tracker.page("app_p_user_post").extra(userId.toString()).hide()
                tracked = false
            } catch (e: Exception) {
            }

        }
    }


    private fun initViews() {
        // arguments!! throws if the fragment was built without arguments; a missing key yields 0.
        userId = arguments!!.getLong(userIdKey, 0)
        requireView().findViewById<RecyclerView>(R.id.user_topic_list).addItemDecoration(DividerDecoration(context, LinearLayoutManager.VERTICAL, DensityUtils.dpToPx(context, 15f), DensityUtils.dpToPx(context, 15f)))
        requireView().findViewById<RecyclerView>(R.id.user_topic_list).layoutManager = LinearLayoutManager(activity)
        // The listener and init() are set up before the wrapper becomes the adapter, and only then
        // is the first page requested.
        loadMoreAdapter = LoadMoreWrapper(activity, mUserTopicListAdapter)
        loadMoreAdapter?.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadStart() {

            }

            override fun onLoadMore() {
                mPresenter.loadMore(getUserId())
            }
        })
        loadMoreAdapter?.init()
        requireView().findViewById<RecyclerView>(R.id.user_topic_list).adapter = loadMoreAdapter
        loadTopics()
    }

    private fun loadTopics() {
        mPresenter.loadFirstPage(userId)
    }

    override fun hideLoadingState(state: LoadState) {

    }

    /**
     * The footer follows mPresenter.isFirstPage: true gives the no-more footer and false the
     * load-more footer, then the wrapper redraws.
     */
    override fun showTopics(list: List<UserTopic>) {
        //目前已经全部加载完毕了 提示用户已经全部加载完毕
        if (mPresenter.isFirstPage) {
            loadMoreAdapter?.showNoMore()
        } else {
            loadMoreAdapter?.showLoadMore()
        }
        loadMoreAdapter?.notifyDataChanged()
    }

    fun getUserId(): Long {
        return userId
    }

    override fun showLoadState(state: LoadState) {
        // Ignores state and always switches the footer to its loading look.
        loadMoreAdapter?.showLoading()
    }

    override fun appendTopics(list: List<UserTopic>) {

        // With no topics held by the presenter the footer is left as it is and only the redraw
        // runs.
        if (mPresenter.topics().isNotEmpty()) {
            if (mPresenter.isFirstPage) {
                loadMoreAdapter?.showNoMore()
            } else {
                loadMoreAdapter?.showLoadMore()
            }
        }

        loadMoreAdapter?.notifyDataChanged()
    }


    companion object {

        private var userIdKey = "key_user_id"

        private val userTypeKey = "key_user_type"

        fun getUserIdKey(): String {
            return userIdKey
        }

        fun newInstance(userId: Long): UserTopicFragment {

            val args = Bundle()
            // Stored under the same key that initViews reads back with getLong.
            args.putLong(getUserIdKey(), userId)
            val fragment = UserTopicFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun showLoadingState(state: LoadState) {

    }


    override fun showAcademicItems(t: List<AcademicItemBean>) {
        //do nothing
    }
}
