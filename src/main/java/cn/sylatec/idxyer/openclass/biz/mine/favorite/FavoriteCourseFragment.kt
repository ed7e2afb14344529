/*
 * Shows the user's favorite courses in a paged list driven by a FavoritePresenter that this
 * fragment creates. A LoadMoreWrapper wraps a FavoriteAdapter that also holds the presenter, and
 * the first page is requested once the view exists. Reaching the footer requests the next page.
 * The FavoriteView callbacks read the presenter's pageBean and favoriteList to set the footer
 * state or swap the list for an empty-state message. onCancelSuccess drops a cancelled favorite
 * and may load more to refill the list.
 */
package cn.sylatec.idxyer.openclass.biz.mine.favorite

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import application.R
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.openclass.data.model.CollectCourse

class FavoriteCourseFragment : BaseBindPresenterFragment<FavoritePresenter>(), FavoriteView {

    companion object {
        fun newInstance(): FavoriteCourseFragment {
            return FavoriteCourseFragment()
        }
    }

    private lateinit var mLoadAdapter: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is assigned before super.onCreate, so it is already non-null while the
        // base class's onCreate runs.
        mPresenter = FavoritePresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_fragment_fav, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        // This runs after initRecyclerView because the result callbacks use the lateinit
        // mLoadAdapter, which would throw if accessed before being set; true asks for the first
        // page.
        mPresenter?.loadFavorites(true)
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.video_favorite_list_rv).layoutManager = LinearLayoutManager(activity)
        val favoriteAdapter = FavoriteAdapter()
        favoriteAdapter.setPresenter(mPresenter!!)
        mLoadAdapter = LoadMoreWrapper(activity, favoriteAdapter)
        mLoadAdapter.reset()
        mLoadAdapter.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                // false asks for the following page instead of starting over.
                mPresenter?.loadFavorites(false)
            }

            override fun onRetry() {

            }
        })
        view!!.findViewById<RecyclerView>(R.id.video_favorite_list_rv).adapter = mLoadAdapter
        view!!.findViewById<RecyclerView>(R.id.video_favorite_list_rv).run {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Show the top shadow only while the list is scrolled away from the top
                    view?.findViewById<RecyclerView>(R.id.video_favorite_list_rv)?.run {
                        // -1 checks upward, so this is true whenever content is hidden above the
                        // visible area.
                        if (canScrollVertically(-1)) {
                            view?.findViewById<ImageView>(R.id.video_favorite_list_shadow)?.run {
                                visible()
                            }
                        } else {
                            view?.findViewById<ImageView>(R.id.video_favorite_list_shadow)?.run {
                                gone()
                            }
                        }
                    }
                }
            })
        }
    }

    override fun showLoadError() {
        mPresenter?.run {
            // A failure after the first page only changes the footer to an error state; at page 1
            // there is nothing to keep, so the whole list is replaced by the message.
            if (pageBean.pageNum > 1) {
                mLoadAdapter.showLoadError()
            } else {
                showEmptyView("加载失败")
            }
        }
    }

    override fun showFavorites() {
        mPresenter?.run {
            // With more pages the footer keeps its loading state; otherwise an empty list gets the
            // empty view and a non-empty one gets the no-more footer. The adapter is refreshed in
            // every case.
            if (pageBean.hasMore()) {
                mLoadAdapter.showLoading()
            } else {
                if (favoriteList.isNullOrEmpty()) {
                    showEmptyView("还没有收藏的课程")
                } else {
                    mLoadAdapter.showNoMore()
                }
            }
            mLoadAdapter.notifyDataChanged()
        }
    }

    override fun onCancelSuccess(favBean: CollectCourse) {
        mPresenter?.run {
            // remove matches by equals on CollectCourse; if nothing matches, the list is
            // unchanged.
            favoriteList.remove(favBean)
            mLoadAdapter.notifyDataChanged()
            // Refill the list when only a few items are left after removal
            if (favoriteList.size < 7 && pageBean.hasMore()) {
                loadFavorites(false)
            } else {
                if (favoriteList.isNullOrEmpty()) {
                    showEmptyView("还没有收藏的课程")
                }
            }
        }
    }

    /**
     * Hides the list and its shadow and shows msg in their place.
     */
    private fun showEmptyView(msg: String) {
        view!!.findViewById<TextView>(R.id.video_favorite_is_empty).visible()
        view!!.findViewById<TextView>(R.id.video_favorite_is_empty).setTextOrEmpty(msg)
        view!!.findViewById<RecyclerView>(R.id.video_favorite_list_rv).gone()
        view!!.findViewById<ImageView>(R.id.video_favorite_list_shadow).gone()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
