/*
 * Shows the user's favorites in a paged list, with paging state kept by FavoritePresenter. Once
 * the view exists, the presenter loads the first page. When LoadMoreAdapter reaches the end of the
 * list, it asks the presenter for more. The presenter answers through showFavorites,
 * showMoreFavorites or showLoadError, which end the adapter's refresh or load-more state.
 */
package cn.sylatec.medtime.video.favorite

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreAdapter
import cn.sylatec.medtime.R
import cn.sylatec.medtime.video.data.model.FavBean
import kotlinx.android.synthetic.main.video_fragment_fav.*

class VideoFavFragment : BaseBindPresenterFragment<FavoritePresenter>(), FavoriteView {

    companion object {
        fun newInstance() = VideoFavFragment()
    }

    private lateinit var loadAdapter: LoadMoreAdapter

    override fun onCreate(savedInstanceState: Bundle?) {

        // The presenter is assigned before super.onCreate, so it is already set when the base
        // class's onCreate runs.
        mPresenter = FavoritePresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
        = inflater.inflate(R.layout.video_fragment_fav, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        mPresenter.loadFirstPage()
    }

    private fun setupRecyclerView() {
        recycler_list.layoutManager = LinearLayoutManager(activity)
        // FavoriteAdapter gets the same presenter instance that the fragment uses for paging.
        loadAdapter = LoadMoreAdapter(activity, FavoriteAdapter().apply { setPresenter(mPresenter) })
        loadAdapter.enableLoadMore()
        loadAdapter.setLoadMoreListener(object : LoadMoreAdapter.LoadMoreListener {
            override fun onRetry() {

            }

            override fun onLoadMore() {
                mPresenter.loadMore()
            }

        })
        recycler_list.adapter = loadAdapter
    }

    override fun showLoadError() {
        loadAdapter.showError()
    }

    override fun showFavorites(it: List<FavBean>) {

        // isFirstPage picks which state to close: the first page ends a refresh, and any later
        // page ends a load-more. finishLoad follows in both cases.
        when (mPresenter.isFirstPage()) {
            true -> loadAdapter.refreshComplete()
            else -> loadAdapter.loadMoreComplete()
        }
        loadAdapter.finishLoad()
    }

    override fun showMoreFavorites(it: List<FavBean>) {
        // Example: an empty second page matches neither branch, so loadMoreComplete is skipped and
        // only finishLoad runs.
        when {
            mPresenter.isFirstPage() -> loadAdapter.refreshComplete()
            it.isNotEmpty() -> loadAdapter.loadMoreComplete()
        }
        loadAdapter.finishLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
