/*
 * Fragment that shows one user's topics in a paged list and reports page exposure to analytics.
 * The presenter owns the topic data and paging state. The fragment wraps mUserTopicListAdapter in
 * a LoadMoreWrapper, asks the presenter for the first page on view creation and for more pages
 * when the footer is reached, then picks the footer from presenter.hasMore(). Exposure start and
 * end events are paired through one flag driven by resume, pause and visibility hint changes.
 */
package cn.sylatec.idxyer.user.biz.person

import analytics.PageEvent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.error.ApiError
import app.userlist.UserTopicAdapter
import app.util.gone
import app.util.visible
import app.util2.DensityUtils
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.UserTopic

class UserTopicFragment() : BaseBindPresenterFragment<UserTopicPresenter>(), UserTopicView {

    var userId: Long = 0
        private set

    /**
     * Must be assigned before onViewCreated runs, because initView wraps it immediately and
     * reading an unset lateinit throws.
     */
    lateinit var mUserTopicListAdapter: UserTopicAdapter

    private var wrapperAdapter: LoadMoreWrapper? = null

    companion object Factory {
        fun newInstance(userId: Long): UserTopicFragment {
            val userTopicFragment = UserTopicFragment()
            val args = Bundle()
            args.putLong("key_user_id", userId)
            userTopicFragment.arguments = args
            return userTopicFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.user_topic_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        trackExposure()
    }

    override fun onPause() {
        super.onPause()
        untrackExposure()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) trackExposure() else untrackExposure()
    }

    /**
     * True between a successful pageStart and its matching pageEnd, so repeated resume and
     * visibility calls send each event once.
     */
    private var exposureTracked = false

    private fun trackExposure() {
        // Starting needs the fragment to be visible to the user as well as resumed. For example,
        // onResume followed by setUserVisibleHint(true) sends one pageStart, since the second call
        // sees the flag set.
        if (!exposureTracked && userVisibleHint) {
            // The flag changes only after the event is sent, so a thrown exception leaves it
            // unchanged and a later call tries again.
            try {
                PageEvent.newBuilder("app_p_user_post")
                    .withId(userId.toString())
                    .pageStart()
                exposureTracked = true
            } catch (e: Exception) {}
        }
    }

    private fun untrackExposure() {
        // Ending without a prior start is skipped.
        if (exposureTracked) {
            try {
                PageEvent.newBuilder("app_p_user_post")
                    .withId(userId.toString())
                    .pageEnd()
                exposureTracked = false
            } catch (e: Exception) {}
        }
    }

    private fun initView() {
        // arguments!! throws if the fragment was built without arguments; newInstance always
        // supplies them.
        userId = arguments!!.getLong("key_user_id", 0)
        view!!.findViewById<RecyclerView>(ViewIds.user_topic_list).addItemDecoration(
            DividerItemDecoration(
                context,
                1,
                DensityUtils.dp2px(context, 15f),
                DensityUtils.dp2px(context, 15f)
            )
        )
        view!!.findViewById<RecyclerView>(ViewIds.user_topic_list).layoutManager =
            LinearLayoutManager(activity)
        // The wrapper adds the footer around the topic adapter; load more requests go to the
        // presenter with the same userId.
        wrapperAdapter = LoadMoreWrapper(activity, mUserTopicListAdapter)
        wrapperAdapter?.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                mPresenter.loadMoreUserTopics(userId)
            }

            // Retry taps on a failed footer do nothing here.
            override fun onRetry() {

            }
        })
        wrapperAdapter?.enableLoadMore()
        view!!.findViewById<RecyclerView>(ViewIds.user_topic_list).adapter = wrapperAdapter
        view?.findViewById<RecyclerView>(ViewIds.user_topic_list)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleChildView = view!!
                    .findViewById<RecyclerView>(ViewIds.user_topic_list)
                    .getChildAt(0)
                firstVisibleChildView?.let { visibleView ->
                    if (visibleView.top < 0) {
                        view?.findViewById<ImageView>(ViewIds.iv_topic_list_shadow)?.visible()
                    } else {
                        view?.findViewById<ImageView>(ViewIds.iv_topic_list_shadow)?.gone()
                    }
                }
            }
        })
        // The first page is requested once per view creation, not on each resume.
        loadTopics()
    }

    private fun loadTopics() {
        mPresenter?.refreshUserTopics(userId)
    }

    /**
     * The passed list is not read; the footer is chosen from the presenter's paging state and the
     * wrapper is told to redraw.
     */
    override fun showMoreUserTopics(topicBeans: List<UserTopic>?) {
        if (mPresenter.hasMore()) {
            wrapperAdapter?.showLoadingFooter()
        } else {
            wrapperAdapter?.showNoMoreFooter()
        }
        wrapperAdapter?.notifyDataChanged()
    }

    override fun showUserTopics(topicBeans: List<UserTopic>?) {
        // With an empty topic list the footer is left as it was and only a redraw happens.
        if (mPresenter.userTopics.isNotEmpty()) {
            if (mPresenter.hasMore()) {
                wrapperAdapter?.showLoadingFooter()
            } else {
                wrapperAdapter?.showNoMoreFooter()
            }
        }
        wrapperAdapter?.notifyDataChanged()
    }

    override fun showLoadMoreError(error: ApiError?) {
        wrapperAdapter?.showLoadFailedFooter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These callbacks are required by UserTopicView and do nothing in this fragment.
     */
    override fun onVoteSuccess(position: Int) {
    }

    override fun onCancelVoteSuccess(position: Int) {
    }

    override fun onLikeResult(liked: Boolean, position: Int, status: Status<Void>?) {
    }

    override fun showToast(errorMsg: String) {
    }

    override fun showRefreshError(error: ApiError?) {
    }

    override fun showAcademicItems(items: List<AcademicItemBean>) {
    }
}
