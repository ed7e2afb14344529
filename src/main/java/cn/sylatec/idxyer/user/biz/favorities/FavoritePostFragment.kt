/*
 * A fragment that shows a paged, pull-to-refresh list of the user's favorite forum posts and lets
 * them remove one through a confirmation dialog. The first page is requested when the view is
 * created and again on every swipe refresh. Scrolling down to the last row asks the presenter for
 * the next page. The presenter's results return through showFavoritePosts, showLoadFailed and
 * onUnfavoriteResult. The loading and isLoadingMore flags are shared between the scroll listener
 * and these callbacks: they block duplicate page requests and decide whether results replace the
 * list or are added to its end.
 */
package cn.sylatec.idxyer.user.biz.favorities

import analytics.PageEvent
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
import app.util2.RequestUtils
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.BbsFavPostList

class FavoritePostFragment : BaseBindPresenterFragment<FavoritePostPresenter>(), FavoritePostAdapter.OnPostLongClickListener, FavoritePostView {

    private lateinit var mFavPostListAdapter: FavoritePostAdapter
    private lateinit var pullList: RecyclerView
    private lateinit var listShadow: ImageView
    private lateinit var mNoContent: TextView
    /**
     * When true, the next successful response is appended to the list instead of replacing it.
     */
    private var isLoadingMore = false
    /**
     * Starts as true so the scroll listener cannot ask for more pages before the first response
     * arrives.
     */
    private var loading = true
    private lateinit var favPostSwipeRefreshLayout: SwipeRefreshLayout
    private var pageBean = PageBean()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_label, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        favPostSwipeRefreshLayout = view.findViewById(R.id.fav_post_swipe_refresh_layout)
        favPostSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.color_7c5dc7))
        pullList = view.findViewById(R.id.bbs_fav_scroll)
        listShadow = view.findViewById(R.id.bbs_fav_scroll_shadow)
        mNoContent = view.findViewById(R.id.bbs_fav_no_content)
        val context = activity
        val layoutManager = LinearLayoutManager(context)
        pullList.layoutManager = layoutManager
        // The adapter starts with a null post list, so its posts property is nullable everywhere
        // it is used.
        mFavPostListAdapter = FavoritePostAdapter(activity!!, null)
        mFavPostListAdapter.listener = this@FavoritePostFragment
        pullList.adapter = mFavPostListAdapter
        favPostSwipeRefreshLayout.setOnRefreshListener { requestFirstPage() }

        pullList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // load the next page once the last item is reached while scrolling down
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                val total = layoutManager.itemCount
                // For example, with 20 items the next page is requested once item 19 is visible
                // and the user is scrolling down, provided no request is in flight.
                if (!loading && lastVisible >= total - 1 && dy > 0) {
                    loading = true
                    requestNextPage()
                }

                // show the shadow when the list is scrolled away from the top
                var childUp: View? = null
                if (pullList.getChildAt(0) != null) {
                    childUp = pullList.getChildAt(0)
                }
                // A negative top on the first visible child means the list has scrolled away from
                // its top edge, so the shadow is shown.
                if (childUp != null && childUp.top < 0) {
                    listShadow.visibility = View.VISIBLE
                } else {
                    listShadow.visibility = View.GONE
                }
            }
        })
        requestFirstPage()
    }

    private fun requestFirstPage() {
        // A fresh PageBean resets paging, and clearing isLoadingMore makes the response replace
        // the current list.
        pageBean = PageBean()
        isLoadingMore = false
        loading = true
        fetchFavorites()
    }

    private fun requestNextPage() {
        pageBean.nextPage
        isLoadingMore = true
        fetchFavorites()
    }

    private fun fetchFavorites() {
        presenter.loadFavoritePosts(pageBean)
    }

    override fun onResume() {
        super.onResume()
        PageEvent.newBuilder("app_p_forum_favorite").pageStart()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_forum_favorite").pageEnd()
    }

    override fun showFavoritePosts(bbsFavPostList: BbsFavPostList) {
        // Clearing the flag here lets the scroll listener request another page, whatever the
        // response holds.
        loading = false
        if (RequestUtils.isResponseOk(activity, bbsFavPostList) && bbsFavPostList.items != null) {
            val postList = bbsFavPostList.items
            if (postList.size > 0) {
                pullList.visibility = View.VISIBLE
                mNoContent.visibility = View.GONE
                // The page is sorted in place by the items' natural order before it reaches the
                // adapter.
                postList.sort()
                if (isLoadingMore) {
                    mFavPostListAdapter.appendPosts(postList)
                } else {
                    mFavPostListAdapter.replacePosts(postList)
                }
                mFavPostListAdapter.notifyDataSetChanged()
                // The paging state is taken from the response only when it holds items.
                pageBean = bbsFavPostList.pageBean
            } else if (!isLoadingMore) {
                mNoContent.visibility = View.VISIBLE
                mNoContent.setText("还没有收藏的帖子")
                pullList.visibility = View.GONE
            }
        }
        // The refresh spinner is stopped on every response, including one that RequestUtils
        // rejects.
        favPostSwipeRefreshLayout.isRefreshing = false
    }

    override fun showLoadFailed() {
        loading = false
        favPostSwipeRefreshLayout.isRefreshing = false
    }

    override fun onUnfavoriteResult(postId: Int, baseState: BaseState?) {
        // The value named postId is used as an adapter index here, and a row is removed only when
        // it lies between 0 and itemCount - 1.
        if (baseState != null && baseState.idxyer_error == 0) {
            val total = mFavPostListAdapter.itemCount - 1

            if (postId in 0..total) {
                mFavPostListAdapter.posts?.removeAt(postId)
                mFavPostListAdapter.notifyDataSetChanged()
                if (mFavPostListAdapter.itemCount == 0) {
                    mNoContent.visibility = View.VISIBLE
                    mNoContent.setText("还没有收藏的帖子")
                    pullList.visibility = View.GONE
                }
            }
            ToastUtils2.showShort(activity, R.string.un_favorite_success)
        } else {
            // On failure the toast shows the error body, or null when no state came back.
            ToastUtils2.showShort(activity, baseState?.errorBody)
        }
    }

    /**
     * Confirming the dialog sends the row position first and the post id as a Long to the
     * presenter; cancelling does nothing.
     */
    override fun onPostLongPress(postId: Int, position: Int) {
        activity?.let {
            AlertDialog.Builder(it)
                    .setMessage("确定删除此收藏？")
                    .setPositiveButton(R.string.ok) { _, _ ->
                        presenter.unfavoritePost(position, postId.toLong())
                    }
                    .setNegativeButton(R.string.cancel) { _, _ -> }
                    .show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
