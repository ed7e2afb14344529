package cn.sylatec.idxyer.user.biz.person

import android.content.Context
import android.support.v7.widget.RecyclerView
import cn.sylatec.core.widget.LoadMoreWrapper

/**
 * The paging wrapper of a user's dynamics: the load-more footer of LoadMoreWrapper, driven through
 * a Callback, with a footer background and the states the dynamics list shows (more, no more,
 * failed, nothing at all).
 */
class ApiService(context: Context?, adapter: RecyclerView.Adapter<*>) : LoadMoreWrapper(context, adapter) {

    interface Callback {
        fun onRefresh()

        fun onLoadMore()
    }

    fun setCallback(callback: Callback) {
        setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                callback.onLoadMore()
            }

            override fun onRetry() {
                callback.onLoadMore()
            }

            override fun onRefresh() {
                callback.onRefresh()
            }
        })
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    fun setBackgroundRes(colorRes: Int) {
        setFooterBackground(colorRes)
    }

    fun showHasMore() {
        showLoadMore()
    }

    /**
     * The list has rows: the footer keeps the state set last and may ask for the next page again.
     */
    fun showContent() {
        loadMoreComplete()
    }

    fun showError() {
        showLoadFailed()
    }
}
