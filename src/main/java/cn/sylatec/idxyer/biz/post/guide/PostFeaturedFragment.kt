/*
 * Shows featured posts for one post type as a TabLayout over a ViewPager, whose pages come from a
 * PostFeaturedPagerAdapter backed by the presenter. On view creation it reads the type from its
 * arguments, titles the screen and wires the tabs. It then asks the presenter for the tab types
 * and the content. When the presenter calls resetTabs, the adapter is reset, tab spacing and the
 * indicator are applied again, and the first page is selected. Each tab selection is reported to
 * analytics with the id of the presenter item at that position.
 */
package cn.sylatec.idxyer.biz.post.guide

import analytics.AnalyticsTracker
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.TabIndicatorDrawable
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import ui.ViewUtils
import app.util2.DensityUtils

class PostFeaturedFragment : BaseBindPresenterFragment<PostFeaturedPresenter>(), PostFeaturedListener {
    override fun onRefreshFinished() {
    }

    override fun onRefreshStarted() {
    }

    lateinit var mAdapter: PostFeaturedPagerAdapter
    /**
     * A value of 1 selects the case collection title and the medcase analytics events. Any other
     * value is treated as the guide screen.
     */
    private var postType: Int = 1

    fun getPostType(): Int {
        return postType
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.post_featured_layout,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(resources.getColor(R.color.color_fcfcfc))
        // This needs the arguments set by newInstance. The default of 1 matches the activity's
        // default.
        postType = arguments!!.getInt("post_type", 1)
        if (postType == 1) {
            setTitle("精选病例集")
        } else {
            setTitle("指南")
        }
        initViewPager()
        mPresenter.loadTypes(postType)
        mPresenter.loadContent(postType)
    }

    private fun initViewPager() {
        view!!.findViewById<TabLayout>(R.id.post_featured_labels).addOnTabSelectedListener(tabSelectedListener)
        // Child 0 of a TabLayout is the strip that holds the tab views. This line and
        // setTabMargins both depend on that structure.
        view!!.findViewById<TabLayout>(R.id.post_featured_labels).getChildAt(0).setPadding(DensityUtils.dpToPx(activity, 14f), 0, 0, 0)
        // Keeps up to three pages on each side of the current one alive.
        view!!.findViewById<ViewPager>(R.id.post_featured_container).offscreenPageLimit = 3
        mAdapter = PostFeaturedPagerAdapter(activity!!.supportFragmentManager, mPresenter)
        view!!.findViewById<ViewPager>(R.id.post_featured_container).adapter = mAdapter
        view!!.findViewById<TabLayout>(R.id.post_featured_labels).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.post_featured_container))
        setTabMargins()
    }

    private fun setTabMargins() {
        // Any failure from the casts or the layout params is caught and printed, and the tabs keep
        // their default look.
        try {
            var drawable = TabIndicatorDrawable(
                    view!!.findViewById<TabLayout>(R.id.post_featured_labels).getChildAt(0),
                    DensityUtils.dpToPx(activity, 2f),
                    DensityUtils.dpToPx(activity, 2f),
                    DensityUtils.dpToPx(activity, 1f)
            )

            view!!.findViewById<TabLayout>(R.id.post_featured_labels).getChildAt(0).background = drawable
            // Margins are set only on the tab views that exist now. That is why this must run
            // again after the tabs change, as resetTabs does.
            val tabCount = (view!!.findViewById<TabLayout>(R.id.post_featured_labels).getChildAt(0) as ViewGroup).childCount
            for (i in 0 until tabCount) {
                val child = (view!!.findViewById<TabLayout>(R.id.post_featured_labels).getChildAt(0) as ViewGroup).getChildAt(i)
                val params = child.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, 0, DensityUtils.dpToPx(activity, 20f), 0)
                child.requestLayout()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun resetTabs() {
        // The toolbar shadow and the extra shadow image are hidden once items exist. When items
        // are empty, they are not shown again here.
        if (mPresenter.getItems().isNotEmpty()) {
            getToolbarShadow().visibility = View.GONE
            ViewUtils.hide(view!!.findViewById<ImageView>(R.id.iv_shadow))
        }
        mAdapter.reset()
        setTabMargins()
        view!!.findViewById<ViewPager>(R.id.post_featured_container).currentItem = 0
    }


    override fun onLoadStarted() {
    }

    override fun onLoadFinished() {
    }

    override fun onLoadError() {
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                val count = mPresenter.getItems().size
                // A position outside the presenter's current item list sends nothing.
                if (it.position >= 0 && count > it.position) {
                    if (getPostType() == 1) {
                        AnalyticsTracker.trackEvent("app_e_medcase_section", "app_p_medcase_main")
                                .id(mPresenter.getItems()[it.position].id.toString()).send()
                    } else {
                        AnalyticsTracker.trackEvent("app_e_medguide_section", "app_p_medguide_main")
                                .id(mPresenter.getItems()[it.position].id.toString()).send()
                    }
                }
            }
        }

    }

    override fun onItemClicked(academicItemBean: AcademicItemBean) {
    }

    override fun onItemExposed(academicItemBean: AcademicItemBean) {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The "post_type" key set here is the one onViewCreated reads back.
         */
        fun newInstance(postType: Int): PostFeaturedFragment {
            val fragment = PostFeaturedFragment()
            val bundle = Bundle()
            bundle.putInt("post_type", postType)
            fragment.arguments = bundle
            return fragment
        }


    }

}
