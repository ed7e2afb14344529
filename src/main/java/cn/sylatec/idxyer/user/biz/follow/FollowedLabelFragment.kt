/*
 * Shows the current user's followed labels in a paged list, or an empty or error panel when there
 * is nothing to show. The presenter drives the data. onViewCreated gives it the label type from
 * the arguments, and onActivityCreated asks it to refresh. It answers through the FollowLabelView
 * callbacks, which swap the panels and set the load-more footer. The RecyclerView shows adapter
 * wrapped in a LoadMoreWrapper, whose load-more callback asks the presenter for the next page.
 */
package cn.sylatec.idxyer.user.biz.follow

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import follow.di.FollowListAdapter
import analytics.PageEvent
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.Label

/**
 * 用户关注
 */
class FollowedLabelFragment :
    BaseBindPresenterFragment<FollowLabelPresenter>(), FollowLabelView {

    private var loadMoreWrapper: LoadMoreWrapper? = null

    private var emptyLayout: LinearLayout? = null

    private var nothingTipsView: TextView? = null

    private var moreView: TextView? = null

    private var labelsView: RecyclerView? = null

    private var shadowView: ImageView? = null

    /**
     * Must be assigned before onViewCreated, because the wrapper is built from it there. Reading
     * this lateinit earlier throws.
     */
    lateinit var adapter: FollowListAdapter

    /**
     * Stays 8 only when the fragment has no arguments. newInstance always supplies a value, so
     * newInstance(15) gives 15.
     */
    private var labelType: Int = 8

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_follow_label, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before the refresh in onActivityCreated, so the presenter has the category id
        // when the first load starts. A bundle without the key yields 0 from getInt.
        arguments?.let {
            labelType = it.getInt(labelTypeKey)
            presenter.setSelectedCategoryId(labelType)
        }

        emptyLayout = view.findViewById(R.id.user_follow_label_empty)
        nothingTipsView = view.findViewById(R.id.user_follow_nothing_tips)
        moreView = view.findViewById(R.id.user_follow_label_more)
        labelsView = view.findViewById(R.id.user_follow_label_rv)
        shadowView = view.findViewById(R.id.user_follow_label_shadow)

        labelsView?.layoutManager = LinearLayoutManager(activity)

        // The wrapper wraps adapter and becomes the list's adapter. Every later redraw goes
        // through loadMoreWrapper.notifyDataChanged rather than adapter.
        loadMoreWrapper = LoadMoreWrapper(activity, adapter)
        loadMoreWrapper?.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                presenter.loadMore()
            }

            override fun onRetry() {

            }
        })
        labelsView?.adapter = loadMoreWrapper
        // Starts in the no-more footer state. showLabels switches it once the first page reports
        // presenter.hasMore().
        loadMoreWrapper?.showNoMore()

        // 列表滚离顶部时显示阴影
        labelsView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The shadow follows the first visible child's top. After scrolling 30px into the
                // first row its top is -30, so the shadow shows. Back at 0 it is hidden. With no
                // child, as in an empty list, it is also hidden.
                if (labelsView!!.getChildAt(0) != null && labelsView!!.getChildAt(0).top != 0) {
                    shadowView!!.visibility = View.VISIBLE
                } else {
                    shadowView!!.visibility = View.GONE
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadFollowedLabels()
    }

    private fun loadFollowedLabels() {
        presenter.refresh()
    }

    /**
     * On an empty result the list is swapped for the empty panel. For labelType 15 the tip text
     * changes and the add button is hidden, though its click listener is still set. On a non-empty
     * result the list is shown and the footer is picked from presenter.hasMore().
     */
    override fun showLabels(items: List<Label>) {
        if (items.isEmpty()) {
            labelsView?.visibility = View.GONE
            if (labelType == 15) {
                nothingTipsView?.text = getString(R.string.follow_nothing_public)
                moreView?.visibility = View.GONE
            }
            emptyLayout?.visibility = View.VISIBLE
            // A click logs the analytics event first and then calls onAddLabelClick.
            moreView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    PageEvent.newBuilder("app_e_usercenter_follow_addtag",
                        "app_p_usercenter_follow")
                        .track()

                    onAddLabelClick()
                }
            })
        } else {
            labelsView?.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
            if (presenter.hasMore()) {
                loadMoreWrapper?.showLoadMore()
            } else {
                loadMoreWrapper?.showNoMore()
            }
            loadMoreWrapper?.notifyDataChanged()
        }
    }

    /**
     * Errors reuse the empty panel, with the message in place of the tip text. For type 15 the add
     * button stays hidden here too.
     */
    override fun showError(errorMsg: String) {
        labelsView?.visibility = View.GONE
        nothingTipsView?.text = errorMsg
        if (labelType == 15) {
            moreView?.visibility = View.GONE
        }
        emptyLayout?.visibility = View.VISIBLE
        moreView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                PageEvent.newBuilder("app_e_usercenter_follow_addtag",
                    "app_p_usercenter_follow")
                    .track()

                onAddLabelClick()
            }
        })
    }

    /**
     * The presenter reports a successful unfollow. The flag is changed in place on the given
     * object, and the wrapper is asked to redraw.
     */
    override fun updateLabel(label: Label) {
        ToastUtils2.showShort(activity, R.string.follow_cancel_success)
        label.isFollowed = false
        loadMoreWrapper?.notifyDataChanged()
    }

    override fun addLabel(label: Label) {
        ToastUtils2.showShort(activity, R.string.follow_success)
        label.isFollowed = true
        loadMoreWrapper?.notifyDataChanged()
    }

    /**
     * Touches only the footer. When no further page exists it uses hideLoadMore, unlike
     * showLabels, which uses showNoMore. Then it redraws.
     */
    override fun appendLabels(labels: List<Label>) {
        if (presenter.hasMore()) {
            loadMoreWrapper?.showLoadMore()
        } else {
            loadMoreWrapper?.hideLoadMore()
        }
        loadMoreWrapper?.notifyDataChanged()
    }

    override fun onRefreshComplete() {
        loadMoreWrapper?.showLoadMoreError()
    }

    /**
     * Only results tagged with requestCode reload the list.
     */
    override fun onActivityResult(request: Int, result: Int, data: Intent?) {
        super.onActivityResult(request, result, data)
        // 返回后刷新关注的标签
        if (request == requestCode) {
            presenter.refresh()
        }
    }

    fun onAddLabelClick() {
    }

    /**
     * labelTypeKey is the one key that newInstance writes and onViewCreated reads.
     */
    companion object Factory {

        private val labelTypeKey = "LABEL_TYPE"

        private val requestCode = 1

        fun newInstance(labelType: Int): FollowedLabelFragment {
            val bundle = Bundle()
            bundle.putInt(labelTypeKey, labelType)
            val f = FollowedLabelFragment()
            f.arguments = bundle
            return f
        }
    }
}
