/*
 * Lists the user's favorited news articles with pull-to-refresh, paging on scroll and removal
 * after a confirmation dialog. Every load goes through the presenter's loadLikes with pageBean,
 * and results return in showArticleLikes, which replaces or appends items according to isLoadMore
 * and then updates paging and hasMore. isLoading keeps the scroll listener to one next-page
 * request at a time, and both showArticleLikes and showError clear it. Removal runs from the
 * adapter's longClickListener to onDeleteRequested, then to the presenter's cancelLike, and
 * removeArticleLike drops the row.
 */
package cn.sylatec.idxyer.user.biz.favorities

import analytics.PageEvent
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.ArticleLikeList

/**
 * 用户收藏资讯列表
 */
class FavoriteNewsFragment : BaseBindPresenterFragment<ArticleLikePresenter>(), FavoriteNewsAdapter.FavoriteDeleteListener, ArticleLikeView {

    private lateinit var pullList: RecyclerView
    private lateinit var listShadow: ImageView
    private lateinit var mNoContent: TextView
    private lateinit var favPostSwipeRefreshLayout: SwipeRefreshLayout

    private var pageBean = PageBean()
    private lateinit var mFavNewsListAdapter: FavoriteNewsAdapter
    /**
     * Starts true so scrolling cannot request a next page before the first page has answered.
     */
    private var isLoading = true
    private var isLoadMore = false
    /**
     * Recomputed after each non-empty page as items held < total; for example, 20 held of 45 stays
     * true, and 45 of 45 turns false.
     */
    private var hasMore = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_favorite_label, container, false)
        favPostSwipeRefreshLayout = root.findViewById(R.id.fav_post_swipe_refresh_layout)
        favPostSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(root.context, R.color.color_7c5dc7))
        pullList = root.findViewById(R.id.bbs_fav_scroll)
        listShadow = root.findViewById(R.id.bbs_fav_scroll_shadow)
        mNoContent = root.findViewById(R.id.bbs_fav_no_content)

        val layoutManager = LinearLayoutManager(activity)
        pullList.layoutManager = layoutManager
        mFavNewsListAdapter = FavoriteNewsAdapter(activity!!, arrayListOf())
        mFavNewsListAdapter.longClickListener = this
        pullList.adapter = mFavNewsListAdapter
        favPostSwipeRefreshLayout.setOnRefreshListener { loadFirstPage() }
        pullList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                if (!isLoading && lastVisibleItem >= totalItemCount - 1 && dy > 0 && hasMore) {
                    //不在加载中、lastVisibleItem位于最后一个item、向下滚动且hasMore为true时才加载下一页
                    isLoading = true
                    loadNextPage()
                }

                // The shadow shows only while the first visible child sits partly above the list's
                // top edge, where top is negative; with no children it is hidden.
                if (pullList.getChildAt(0) != null) {
                    val topItemPosition = pullList.getChildAt(0).top
                    if (topItemPosition < 0) {
                        listShadow.visibility = View.VISIBLE
                    } else {
                        listShadow.visibility = View.GONE
                    }
                } else {
                    listShadow.visibility = View.GONE
                }
            }
        })
        loadFirstPage()
        return root
    }

    override fun onResume() {
        super.onResume()
        PageEvent.newBuilder("app_p_forum_favorite").pageStart()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_forum_favorite").pageEnd()
    }

    override fun showArticleLikes(articleLikeList: ArticleLikeList) {
        isLoading = false
        // A null message or list leaves the items untouched, and only the refresh spinner is
        // stopped below.
        val list = articleLikeList.message?.list
        if (list != null) {
            if (list.isNotEmpty()) {
                pullList.visibility = View.VISIBLE
                if (isLoadMore) {
                    mFavNewsListAdapter.appendItems(list)
                } else {
                    mFavNewsListAdapter.replaceItems(list)
                }
                mFavNewsListAdapter.notifyDataSetChanged()
                //更新分页信息
                articleLikeList.message?.let {
                    pageBean.total = it.total
                    pageBean.size = it.limit
                    // pageBean takes the server's total, limit and pge, so the next getNextPage
                    // call continues from the page that actually came back.
                    pageBean.current = it.pge
                    hasMore = mFavNewsListAdapter.getFavNewsList().size < pageBean.total
                }

            } else {
                showEmptyState()
            }
        }
        favPostSwipeRefreshLayout.isRefreshing = false
    }

    override fun showError(msg: String?) {
        isLoading = false
        favPostSwipeRefreshLayout.isRefreshing = false
        ToastUtils2.showShort(activity, msg)
    }

    override fun removeArticleLike(position: Int) {
        val maxIndex = mFavNewsListAdapter.itemCount - 1
        // Ignores out-of-range positions; with 5 items, only 0 to 4 are removed.
        if (position < 0 || maxIndex < position) {
            return
        }
        // Removes the entry from the list getFavNewsList returns and notifies just that row, so
        // other rows are not rebound.
        mFavNewsListAdapter.getFavNewsList().removeAt(position)
        mFavNewsListAdapter.notifyItemRemoved(position)
        ToastUtils2.showShort(activity, R.string.un_favorite_success)
    }

    override fun onDeleteRequested(id: Long, position: Int) {
        // With no items there is nothing to delete, so the empty state is shown instead of the
        // dialog.
        if (mFavNewsListAdapter.itemCount == 0) {
            showEmptyState()
        } else {
            val activity = activity
            if (activity != null) {
                AlertDialog.Builder(activity)
                        .setMessage("确定删除此收藏？")
                        .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { _, _ ->
                            presenter?.cancelLike(position, id)
                        })
                        .setNegativeButton(R.string.cancel, EmptyClickListener.instance)
                        .show()
            }
        }
    }


    private fun loadFirstPage() {
        // A fresh PageBean restarts paging, and isLoadMore false makes the result replace the list
        // instead of appending to it.
        pageBean = PageBean()
        isLoadMore = false
        isLoading = true
        presenter?.loadLikes(pageBean)
    }

    private fun loadNextPage() {
        // Advances the pageBean last updated by showArticleLikes; isLoading was already set by the
        // scroll listener before this call.
        pageBean.getNextPage()
        isLoadMore = true
        presenter?.loadLikes(pageBean)
    }

    private fun showEmptyState() {
        mNoContent.visibility = View.VISIBLE
        mNoContent.text = "还没有收藏的资讯"
        pullList.visibility = View.GONE
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
