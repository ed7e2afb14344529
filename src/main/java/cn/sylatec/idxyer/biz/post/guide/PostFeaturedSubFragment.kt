/*
 * Shows a paged list of academic items for one id and type passed in through the fragment
 * arguments. The presenter owns the data list, and this fragment only reacts to its callbacks.
 * Setup builds a swipe-to-refresh RecyclerView whose adapter is wrapped in a load-more footer,
 * then asks the presenter for the first page. Presenter callbacks switch between the loading,
 * empty and list states and set the footer, while item clicks lead to other screens or to follow
 * calls. Page tracking starts and stops with visibility and resume/pause, and a flag keeps each
 * start paired with one end.
 */
package cn.sylatec.idxyer.biz.post.guide

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import web.UrlOpener

import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.DividerDecoration
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.biz.label.LabelActivity
import cn.sylatec.idxyer.component.EntityNavigator
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.post.data.model.Label
import cn.sylatec.idxyer.user.data.model.TalentList
import analytics.AnalyticsTracker
import app.image.ListUtils
import cn.sylatec.idxyer.util.ToastUtil
import kotlinx.android.synthetic.main.fragment_post_featured_sub.*

class PostFeaturedSubFragment : BaseBindPresenterFragment<PostFeaturedPresenter>(),
    SwipeRefreshLayout.OnRefreshListener, PostFeaturedView, PostFeaturedListener {

    companion object {

        private val KEY_TYPE = "type"
        private val KEY_ID = "id"

        /**
         * The id and type go into the arguments bundle under the same keys that onViewCreated
         * reads back, so a fragment built any other way has no arguments.
         */
        fun newInstance(id: Int, type: Int): PostFeaturedSubFragment {
            val fragment = PostFeaturedSubFragment()
            val bundle = Bundle()
            bundle.putInt(idKey, id)
            bundle.putInt(typeKey, type)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * These getters expose the private constants, so outside code uses the same bundle keys as
         * this fragment.
         */
        val typeKey: String
        get() = KEY_TYPE

        val idKey: String
        get() = KEY_ID
    }

    //加载图片动画
    private lateinit var animationDrawable: AnimationDrawable

    private lateinit var loadMoreWrapper: LoadMoreWrapper
    // True between a tracking start and its end, so the visibility hint and resume/pause don't
    // start or end the same page twice.
    private var hasTracked = false
    // Stays 0 until onViewCreated, and tracking is skipped while it is 0.
    private var itemId = 0
    // A value of 1 selects the medcase page and event names, and any other value selects medguide.
    private var featuredType = 1

    lateinit var adapter: PostFeaturedAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_post_featured_sub, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        // The `!!` throws if the fragment has no arguments, and getInt gives 0 when the id key is
        // missing.
        itemId = arguments!!.getInt(idKey)
        featuredType = arguments!!.getInt(typeKey, 1)
        // This runs after setupViews, so the adapter and wrapper exist before the presenter calls
        // back.
        presenter.refresh(itemId)
    }

    private fun setupViews() {
        // The loading animation starts here and is stopped only by showEmptyState or
        // hideLoadingState.
        iv_loading.setImageResource(cn.sylatec.idxyer.R.drawable.anim_main_loading)
        animationDrawable = iv_loading.drawable as AnimationDrawable
        animationDrawable.start()
        academic_circle_srl.setOnRefreshListener( this)

        academic_circle_rv.layoutManager = LinearLayoutManager(context)
        academic_circle_rv.addItemDecoration(
            DividerDecoration(context, R.drawable.bg_e6e6e6_half_divider, 1)
        )

        // adapter is made here over the presenter, before the load-more wrapper reads it.
        adapter = PostFeaturedAdapter(presenter)
        adapter.setView(this)
        // The RecyclerView is given this wrapper, not the adapter, so the footer rows and
        // notifyChanged go through it.
        loadMoreWrapper = LoadMoreWrapper(activity, adapter)
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadStart() {

            }

            override fun onLoadMore() {
                requestPage()
            }
        })
        academic_circle_rv.adapter = loadMoreWrapper
        // The footer stays hidden until the first onDataLoaded knows whether more pages exist.
        loadMoreWrapper.hideLoadMore()

        //有数据缓存不显示加载页
        if (presenter.dataList().size > 0) {
            ll_loading.visibility = View.GONE
        }
    }

    // Returns the first tag whose categoryId is 15, or null when the tags are null, empty or none
    // match. For example, tags with categoryIds 3, 15, 15 return the second tag.
    private fun findCategoryTag(bean: AcademicItemBean): Label? {
        val tags = bean.tags
        if (tags?.isNotEmpty() == true) {
            for (tag in tags) {
                if (tag.categoryId == 15) {
                    return tag
                }
            }
        }
        return null
    }

    override fun onItemClick(bean: AcademicItemBean?, position: Int) {
        if (bean == null) {
            return
        }
        when {
            // An entityType 3 item whose first tag is non-null opens LabelActivity with the
            // category tag's id as "tagId". If it has no such tag, nothing happens, and the
            // topLabel branch is not tried for type 3.
            bean.entityType == 3 -> if (ListUtils.isEmpty(bean.tags) || bean.tags!![0] == null) {
            } else {
                val label = findCategoryTag(bean)
                label?.run {
                    val id = this.id
                    val intent = Intent(activity, LabelActivity::class.java)
                    intent.putExtra("tagId", id)
                    activity?.startActivity(intent)

                }
            }
            bean.topLabel != null -> bean.topLabel?.let { UrlOpener.open(activity, it.url) }
        }
    }

    override fun onItemLongClick(bean: AcademicItemBean?, position: Int) {
    }

    override fun onItemFollowClick(bean: AcademicItemBean?, position: Int) {
        bean?.run {
            val id = findCategoryTag(bean)?.id
            // Without a category tag id or extra data the click is ignored. A true
            // wxPubFollowingStatus (already followed) leads to unfollow and false to follow.
            id?.run {
                // Inside id?.run, `this` is the category tag id, so follow and unfollow get the
                // bean and that tag id, not the bean's own id.
                if (bean.extra != null) {
                    if (bean.extra!!.wxPubFollowingStatus) {
                        presenter.unfollow(bean, this)
                    } else {
                        presenter.follow(bean, this)
                    }
                }
            }

        }
    }

    override fun onQuoteClick(bean: AcademicItemBean?, position: Int) {
        if (bean == null) {
            return
        }
        // Only entityType 1 items that have a quote open the quoted entity by its entityId.
        if (bean.entityType == 1) {
            if (bean.quote != null) {
                EntityNavigator.openById(context, bean.quote!!.entityId)
            }
        }
    }

    override fun onItemOpen(bean: AcademicItemBean?, position: Int) {
        bean?.run {
            // The entity opens first, then a click event is sent with itemId as the page id and
            // the event names chosen by featuredType.
            EntityNavigator.open(activity, this, 1)
            if (featuredType == 1) {
                AnalyticsTracker
                    .eventStart("app_e_medcase_ck", "app_p_medcase")
                    .pageId(itemId.toString())
                    .entityId(this.entityId)
                    .send()
            } else {
                AnalyticsTracker
                    .eventStart("app_e_medguide_ck", "app_p_medguide")
                    .pageId(itemId.toString())
                    .entityId(this.entityId)
                    .send()
            }
        }
    }

    override fun onTalentClick(item: TalentList.TalentItem?) {
    }

    override fun onEmpty(position: Int) {
    }

    // Pull-to-refresh reloads the same itemId, and the spinner is cleared in onDataLoaded,
    // onRefreshDone or onLoadMoreFailed.
    override fun onRefresh() {
        presenter.refresh(itemId)
    }

    private fun startTracking() {
        // All three checks must pass. A visible hint that arrives before onViewCreated finds
        // itemId at 0 and does nothing, so tracking starts at the next onResume or visible hint.
        if (userVisibleHint && !hasTracked && itemId != 0) {
            hasTracked = true
            if (featuredType == 1) {
                AnalyticsTracker
                    .pageStart("app_p_medcase")
                    .itemId(itemId.toString())
                    .start()
            } else {
                AnalyticsTracker
                    .pageStart("app_p_medguide")
                    .itemId(itemId.toString())
                    .start()
            }

        }
    }

    private fun stopTracking() {
        // Ends tracking only if a start happened, then clears the flag so a later start can fire
        // again.
        if (hasTracked && itemId != 0) {
            hasTracked = false
            if (featuredType == 1) {
                AnalyticsTracker
                    .pageStart("app_p_medcase")
                    .end()
            } else {
                AnalyticsTracker
                    .pageStart("app_p_medguide")
                    .end()
            }

        }
    }

    // The visibility hint drives tracking alongside onResume/onPause, for fragments whose
    // visibility changes while they stay resumed.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            startTracking()
        } else {
            stopTracking()
        }
    }

    override fun onResume() {
        super.onResume()
        startTracking()
    }

    override fun onPause() {
        super.onPause()
        stopTracking()
    }

    override fun onLoadStart() {
    }

    override fun onLoadFinish() {
    }

    // Called by the load-more footer to fetch the next page for the same itemId.
    private fun requestPage() {
        presenter.loadMore(itemId)
    }

    // Reuses the loading layout as the empty view, with a different image and text. The swipe
    // layout stays visible, and the footer is hidden.
    private fun showEmptyState() {
        ll_loading.visibility = View.VISIBLE
        academic_circle_srl.visibility = View.VISIBLE
        iv_loading.setImageResource(cn.sylatec.idxyer.R.drawable.empty_nobody)
        tv_loading.text = "这里还没有内容"

        loadMoreWrapper.hideLoadMore()
        animationDrawable.stop()
    }

    private fun hideLoadingState() {
        ll_loading.visibility = View.GONE
        academic_circle_srl.visibility = View.VISIBLE
        animationDrawable.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Emptiness is judged from the presenter's list. An empty list shows the empty state;
    // otherwise the loading view goes and the footer shows only while hasMore is true, before the
    // wrapper redraws.
    override fun onDataLoaded() {
        academic_circle_srl.isRefreshing = false
        if (ListUtils.isEmpty(presenter.dataList())) {
            showEmptyState()
        } else {
            hideLoadingState()
            if (presenter.hasMore()) {
                loadMoreWrapper.showLoadMore()
            } else {
                loadMoreWrapper.hideLoadMore()
            }
            loadMoreWrapper.notifyChanged()
        }
    }

    override fun onRefreshDone() {
        academic_circle_srl.isRefreshing = false
    }

    // After an appended page, the footer shows "load more" if more pages remain and "no more" if
    // not, then the list redraws.
    override fun onLoadMoreDone() {
        if (presenter.hasMore()) {
            loadMoreWrapper.showLoadMore()
        } else {
            loadMoreWrapper.showNoMore()
        }
        loadMoreWrapper.notifyChanged()
    }

    // A failed page shows the failed footer and also clears the loading view and the refresh
    // spinner, so neither stays on screen.
    override fun onLoadMoreFailed() {
        loadMoreWrapper.showLoadFailed()
        hideLoadingState()
        academic_circle_srl.isRefreshing = false
    }

    // The toast is shown only while an activity is attached, but the list is redrawn either way.
    override fun onFollowSuccess(academicItemBean: AcademicItemBean) {
        activity?.run {
            ToastUtil.show(this, this@PostFeaturedSubFragment.getString(R.string.follow_success))
        }
        loadMoreWrapper.notifyChanged()
    }

    // Same flow as onFollowSuccess, with the unfollow message.
    override fun onFollowCancelSuccess(academicItemBean: AcademicItemBean) {
        activity?.run {
            ToastUtil.show(this, this@PostFeaturedSubFragment.getString(R.string.follow_cancel_success))
        }
        loadMoreWrapper.notifyChanged()
    }
}
