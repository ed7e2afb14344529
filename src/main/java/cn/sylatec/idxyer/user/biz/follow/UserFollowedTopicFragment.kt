/*
 * Shows the current user's followed topics in a paged list and reacts to follow and unfollow
 * results. onViewCreated wraps the topic adapter in a LoadMoreWrapper, which becomes the list's
 * adapter and carries the footer, and the wrapper's onLoadMore callback asks the presenter for the
 * next page. The first page is requested in onActivityCreated. The presenter answers through
 * showTopics, showLoadError and the follow callbacks, and each of these updates the wrapper.
 */
package cn.sylatec.idxyer.user.biz.follow

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.UserFollowedTopicAdapter
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.Topic
import kotlinx.android.synthetic.main.fragment_user_follow_topic.*
import util.ToastUtils
import ui.ViewUtils

class UserFollowedTopicFragment : BaseBindPresenterFragment<UserFollowedTopicPresenter>(), UserFollowedTopicView {

    lateinit var mUserFollowedTopicAdapter: UserFollowedTopicAdapter
    lateinit var mLoadMoreWrapper: LoadMoreWrapper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_follow_topic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        user_follow_topic_list.layoutManager = LinearLayoutManager(activity)
        // mUserFollowedTopicAdapter must already be assigned here, because reading an unset
        // lateinit property throws.
        mLoadMoreWrapper = LoadMoreWrapper(activity, mUserFollowedTopicAdapter)
        mLoadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMoreShown() {}

            override fun onLoadMore() {
                presenter.loadMoreTopics()
            }
        })
        user_follow_topic_list.adapter = mLoadMoreWrapper
        // The footer starts in its load-more state before any data arrives, and showTopics later
        // picks the right state.
        mLoadMoreWrapper.showLoadMore()
        user_follow_topic_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // the shadow is shown only while the list is scrolled away from its top
                if (user_follow_topic_list.getChildAt(0) != null && user_follow_topic_list.getChildAt(0).top < 0) {
                    ViewUtils.show(user_follow_topic_list_shadow)
                } else {
                    ViewUtils.hide(user_follow_topic_list_shadow)
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading starts here, after onViewCreated, so the views already exist when the presenter
        // calls back.
        loadData()
    }

    private fun loadData() {
        presenter.loadTopics();
    }

    override fun showTopics(items: List<Topic>) {
        // An empty result shows the empty view in place of the list, and leaves the footer state
        // as it was.
        if (items.isEmpty()) {
            user_follow_topic_empty.visibility = View.VISIBLE
            user_follow_topic_list.visibility = View.GONE
        } else {
            user_follow_topic_empty.visibility = View.GONE
            user_follow_topic_list.visibility = View.VISIBLE
            // The footer shows "no more" on the last page and "load more" otherwise, and then
            // refresh redraws the rows.
            if (presenter.isLastPage()) {
                mLoadMoreWrapper.showNoMore()
            } else {
                mLoadMoreWrapper.showLoadMore()
            }
            mLoadMoreWrapper.refresh()
        }
    }

    /**
     * Sets the flag on the given topic and refreshes the wrapper so that the row can redraw its
     * follow state.
     */
    override fun onUnfollowSuccess(topic: Topic) {
        ToastUtils.show(activity, R.string.follow_cancel_success)
        topic.isFollowed = false
        mLoadMoreWrapper.refresh()
    }

    override fun onFollowSuccess(topic: Topic) {
        ToastUtils.show(activity, R.string.follow_success)
        topic.isFollowed = true
        mLoadMoreWrapper.refresh()
    }

    override fun showLoadError() {
        // A failed page only switches the footer to its failed state, and the rows already shown
        // stay.
        mLoadMoreWrapper.showLoadFailed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
