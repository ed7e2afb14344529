/*
 * Shows one tab of a board's content, chosen by the type argument. Type 4 lists job positions
 * through JobAdapter, and every other type lists posts through BoardPostAdapter, each wrapped in a
 * LoadMoreWrapper. onActivityCreated reads the type and board id, sets JobPresenter's sort and
 * filter fields, builds the adapter and starts the first load. Presenter callbacks then stop the
 * spinner and update whichever wrapper currentAdapter returns. The host activity must be a
 * BoardDetailActivity wherever type 0 is set up or showLoadError is called, because both cast to
 * it.
 */
package cn.sylatec.idxyer.board.biz

import analytics.PageEvent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import kotlinx.android.synthetic.main.fragment_board_post_list.*

class BoardPostFragment : BaseBindPresenterFragment<JobPresenter>(), BoardPostView {

    // Used for every type except 4; recruitAdapter is used only for type 4.
    private var adapter: LoadMoreWrapper? = null

    private var recruitAdapter: LoadMoreWrapper? = null

    private var type: Int = 0

    private var boardId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_board_post_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rv_board_post_list.layoutManager = LinearLayoutManager(activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val argS = arguments
        if (argS != null) {
            type = argS.getInt("key_type", 0)
            boardId = argS.getInt("key_board_id", 0)
        }
        val adapterPresent = mPresenter ?: return
        // sortType first takes the type itself, and the cases below then replace it. Type 0 gives
        // filter 2 and sort 0, type 2 gives filter 0 and sort 4, and type 3 gives filter 0 and
        // sort 1. Any other type, such as 4, keeps sortType equal to the type and leaves
        // filterType unchanged.
        adapterPresent.sortType = type
        adapterPresent.boardId = boardId
        when (type) {
            0 -> {
                adapterPresent.filterType = 2
                adapterPresent.sortType = 0
            }
            2 -> {
                adapterPresent.filterType = 0
                adapterPresent.sortType = 4
            }
            3 -> {
                adapterPresent.filterType = 0
                adapterPresent.sortType = 1
            }
            else -> {
            }
        }
        swipe_refresh_board_post.setOnRefreshListener {
            loadData()
        }
        if (type == 0) {
            // The cast throws if the host is not a BoardDetailActivity; only type 0 takes the
            // host's presenter as userInfo.
            adapterPresent.userInfo = (activity as BoardDetailActivity).presenter
        }
        setupAdapter()
        startRefresh()
    }

    private fun setupAdapter() {
        if (type != 4) {
            adapter = LoadMoreWrapper(activity, BoardPostAdapter(mPresenter, type))
            rv_board_post_list.adapter = adapter
            adapter?.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
                override fun onLoadMore() {
                    // true asks for the next page; refreshes pass false.
                    mPresenter?.loadPosts(true)
                }

                override fun onRetry() {
                }
            })
            adapter?.resetLoadMore()
        } else {
            recruitAdapter = LoadMoreWrapper(activity, JobAdapter(mPresenter))
            rv_board_post_list.adapter = recruitAdapter
            recruitAdapter?.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
                override fun onLoadMore() {
                    mPresenter?.loadJobPositions(true)
                }

                override fun onRetry() {
                }
            })
            recruitAdapter?.resetLoadMore()
        }
    }

    override fun onResume() {
        super.onResume()
        // Type 3 sends no page events.
        when (type) {
            4 -> PageEvent.newBuilder("app_p_bbs_board_recruit").pageStart()
            2 -> PageEvent.newBuilder("app_p_bbs_board_hot").pageStart()
            0 -> PageEvent.newBuilder("app_p_bbs_board_reply").pageStart()
        }
    }

    override fun onPause() {
        super.onPause()
        when (type) {
            4 -> PageEvent.newBuilder("app_p_bbs_board_recruit").pageEnd()
            2 -> PageEvent.newBuilder("app_p_bbs_board_hot").pageEnd()
            0 -> PageEvent.newBuilder("app_p_bbs_board_reply").pageEnd()
        }
    }

    private fun startRefresh() {
        // Showing the spinner is queued on the view, while the load below starts at once.
        swipe_refresh_board_post?.post(object : java.lang.Runnable {
            override fun run() {
                swipe_refresh_board_post?.setRefreshing(true)
            }
        })

        loadData()
    }

    private fun loadData() {
        mPresenter ?: return
        if (type == 0) {
            requestPosts()
            // Top posts and top subjects are fetched only for type 0, and only when
            // isUserInfoEmpty() returns true.
            if (mPresenter.isUserInfoEmpty()){
                mPresenter.loadTopPosts()
                mPresenter.loadTopSubjects(mPresenter.boardId)
            }
        } else if (type == 4) {
            mPresenter.loadJobPositions(false)
        } else {
            requestPosts()
        }
    }

    private fun requestPosts() {
        mPresenter ?: return
        mPresenter.loadPosts(false)
    }

    private fun currentAdapter(): LoadMoreWrapper? {
        // Lets the shared callbacks below reach the wrapper that is on screen for this type.
        return if (type != 4) adapter else recruitAdapter
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(type: Int, boardId :Int): BoardPostFragment {
            val bundle = Bundle()
            bundle.putInt("key_type", type)
            bundle.putInt("key_board_id", boardId)
            val postFragment = BoardPostFragment()
            postFragment.arguments = bundle
            return postFragment
        }
    }

    fun setOrder(order: Int) {
        // The new filter replaces the one set in onActivityCreated. The list then reloads from the
        // first page, because loadData passes false.
        mPresenter?.filterType = order
        swipe_refresh_board_post?.setRefreshing(true)
        loadData()
    }

    fun refreshPosts() {
        // Presenter sections are cleared first, then the same load as a pull-to-refresh runs.
        mPresenter.clearSections()
        swipe_refresh_board_post?.setRefreshing(true)
        loadData()
    }

    override fun onRefreshFinished() {
        if (swipe_refresh_board_post?.isRefreshing() == true) {
            swipe_refresh_board_post?.setRefreshing(false)
        }
        currentAdapter()?.showLoadComplete()
    }


    override fun showTopPosts() {
        // Top posts and subjects belong to the post list, so only adapter is refreshed here, never
        // recruitAdapter.
        adapter?.notifyDataSetChanged()
    }

    override fun showTopSubjects() {
        adapter?.notifyDataSetChanged()
    }

    override fun hideLoadingView() {
        if (swipe_refresh_board_post?.isRefreshing() == true) {
            swipe_refresh_board_post?.setRefreshing(false)
        }
    }

    override fun enableLoadMore() {
        currentAdapter()?.showLoadingMore()
    }

    override fun showNoMoreData() {
        currentAdapter()?.showNoMore()
    }

    override fun refreshList() {
        currentAdapter()?.notifyDataSetChanged()
    }

    override fun onPostsRefreshed() {
        val ad = currentAdapter()
        // Scrolling is skipped when the wrapper has no rows.
        if (ad != null && ad.itemCount > 0)
            rv_board_post_list.scrollToPosition(0)
    }

    // Relies on the host being a BoardDetailActivity and passes the error on to its detachView.
    override fun showLoadError() {
        (activity as BoardDetailActivity).detachView()
    }

}
