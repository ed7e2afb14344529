/*
 * Shows a recommended-user list for a recommend type read from the fragment arguments, and asks
 * FollowListPresenter for items once the views exist. The presenter answers through the
 * FollowListView callbacks. Those callbacks switch between the list and the empty container, and
 * refresh the LoadMoreWrapper that wraps TalentListAdapter. Follow and unfollow results show a
 * toast and refresh the list on success. A scroll listener shows a shadow once the first row has
 * scrolled past the top.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.FollowItem
import util.ToastUtils
import app.image.ListUtils

class UserRecommendFragment : BaseBindPresenterFragment<FollowListPresenter>(), FollowListView {
    companion object Factory {
        /**
         * Create the fragment through this so that recommendType survives re-creation, because the
         * system restores arguments but not fields.
         */
        fun newInstance(recommendType : Int): UserRecommendFragment {
            var args = Bundle()
            var fragment = UserRecommendFragment()
            args.putInt("key_recommend_type", recommendType)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var followListView: RecyclerView
    private lateinit var mEmptyContainer: LinearLayout
    private lateinit var mlistShadow: ImageView
    private var wrapperAdapter: LoadMoreWrapper? = null

    private var recommendType = 1

    private lateinit var adapter: TalentListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is absent, so a bundle without the key replaces the
            // default of 1 with 0.
            recommendType = it.getInt("key_recommend_type")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.follower_list,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        // initViews has to run first, because loadData can lead to presenter callbacks that touch
        // the lateinit views and the adapter set up there.
        loadData()
    }

    private fun initViews(view: View) {
        mEmptyContainer = view.findViewById(R.id.user_follow_label_empty)
        followListView = view.findViewById(R.id.follower_list)
        mlistShadow = view.findViewById(R.id.follower_shadow)

        adapter = TalentListAdapter(mPresenter)

        wrapperAdapter = LoadMoreWrapper(activity, adapter)
        wrapperAdapter?.setLoadMoreListener(RecommendCallback())
        // Load-more is turned off right after its listener is set, so RecommendCallback stays
        // registered while paging starts disabled.
        wrapperAdapter?.disableLoadMore()

        followListView.layoutManager = LinearLayoutManager(activity)
        followListView.adapter = wrapperAdapter

        followListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Child 0 is the first attached row. A negative top means it is partly scrolled
                // off: a top of -12 shows the shadow, and a top of 0 hides it.
                var view = followListView.getChildAt(0)
                var top = view.getTop()
                if (top < 0) {
                    mlistShadow.visibility = View.VISIBLE
                } else {
                    mlistShadow.visibility = View.GONE
                }
            }
        })
    }

    private fun loadData() {
        mPresenter.loadFollowItems(recommendType)
    }

    override fun showFollowItems(followItems: List<FollowItem>) {
        // The items themselves are not passed on here. An empty or null result shows the empty
        // container, and any other result swaps visibility and refreshes the wrapper.
        if (ListUtils.isNullOrEmpty(followItems)) {
            followListView.visibility = View.GONE
            mEmptyContainer.visibility = View.VISIBLE
        } else {
            followListView.visibility = View.VISIBLE
            mEmptyContainer.visibility = View.GONE

            wrapperAdapter?.refresh()
        }

    }

    /**
     * The success paths refresh the wrapper, and the failure paths only show a short toast.
     */
    override fun onFollowSuccess() {
        ToastUtils.showLong(context, R.string.subscribe_user_success_tips)
        wrapperAdapter?.refresh()
    }

    override fun onFollowFailed() {
        ToastUtils.showShort(activity, R.string.follow_fail)
    }

    override fun onUnfollowSuccess() {
        ToastUtils.showLong(context, R.string.unsubscribe_user_success_tips)
        wrapperAdapter?.refresh()
    }

    override fun onUnfollowFailed() {
        ToastUtils.showShort(activity, R.string.follow_cancel_fail)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class RecommendCallback : LoadMoreWrapper.LoadMoreListener {
        override fun onPageReset() {
        }

        override fun onPageChanged() {
        }
    }
}
