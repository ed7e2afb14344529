/*
 * Shows the user's favorite courses in a RecyclerView wrapped by LoadMoreWrapper. onViewCreated
 * builds the list and asks the presenter for the first page; scrolling to the end calls loadMore.
 * The presenter reports back through showFavorites or showFavoritesOrEmpty, which pick the
 * wrapper's footer state from isLastPage and refresh it. A shadow view is shown only while the
 * list is scrolled away from its top.
 */
package cn.sylatec.medtime.openclass.favorite

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.medtime.openclass.data.model.FavBean
import kotlinx.android.synthetic.main.video_fragment_fav.*
import res.R
import ui.ViewUtils

class VideoFavFragment : BaseBindPresenterFragment<VideoFavPresenter>(), VideoFavView {

    private lateinit var mLoadAdapter: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the presenter is already set when the base class's
        // onCreate runs.
        mPresenter = VideoFavPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_fragment_fav, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        mPresenter.loadData()

    }

    private fun setupRecyclerView() {
        video_favorite_list_rv.layoutManager = LinearLayoutManager(activity)
        val adapter = VideoFavAdapter()
        adapter.setPresenter(mPresenter)
        // The wrapper, not the inner adapter, is set on the RecyclerView; its loading, load-more
        // and no-more states are switched by the view callbacks below.
        mLoadAdapter = LoadMoreWrapper(activity, adapter)
        mLoadAdapter.setup()
        mLoadAdapter.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onRetry() {

            }

            override fun onLoadMore() {
                mPresenter.loadMore()
            }
        })
        video_favorite_list_rv.adapter = mLoadAdapter
        video_favorite_list_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A first visible child whose top is above 0 means the list has scrolled past its
                // top edge; with no children or at the top, the shadow is hidden.
                if (video_favorite_list_rv.getChildAt(0) != null && video_favorite_list_rv.getChildAt(0).top < 0) {
                    ViewUtils.show(video_favorite_list_shadow)
                } else {
                    ViewUtils.hide(video_favorite_list_shadow)
                }
            }
        })

    }

    override fun showLoadingMore() {
        mLoadAdapter.showLoading()
    }

    /**
     * The list argument is not read here; only the footer state changes before the wrapper is
     * refreshed.
     */
    override fun showFavorites(it: List<FavBean>) {
        if (mPresenter.isLastPage()) {
            mLoadAdapter.showNoMore()
        } else {
            mLoadAdapter.showLoadMore()
        }
        mLoadAdapter.refresh()
    }

    /**
     * The empty view replaces the list whenever the page came back empty; a non-empty last page
     * just shows the no-more footer.
     */
    override fun showFavoritesOrEmpty(it: List<FavBean>) {
        // isLastPage matters only for a non-empty page: a last page of 3 items shows no-more, a
        // non-last one shows load-more, and an empty page shows the empty text whatever isLastPage
        // says. No branch shows the list again once it is hidden.
        if (mPresenter.isLastPage() && it.isNotEmpty()) {
            mLoadAdapter.showNoMore()
        } else if (it.isNotEmpty()) {
            mLoadAdapter.showLoadMore()
        } else {
            ViewUtils.show(video_favorite_is_empty)
            video_favorite_is_empty.text = "还没有收藏的课程"
            ViewUtils.hide(video_favorite_list_rv)
            ViewUtils.hide(video_favorite_list_shadow)
        }
        mLoadAdapter.refresh()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Creator {
        fun createFragment(): VideoFavFragment {
            return VideoFavFragment()
        }
    }


}
