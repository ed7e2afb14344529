/*
 * Shows one of three paged course lists, chosen from the intent extras: a section list when
 * categoryId is nonzero, a coupon course list when pageType is nonzero, and otherwise a category
 * list with a filter bar. The intent values are copied into the presenter, which holds all shared
 * state: the data lists, the paging bean, the filter indexes and tabIndex. The request methods set
 * the spinner and overlay state and then ask the presenter to load. The presenter's results come
 * back through the view callbacks, which set the footer on mLoadMoreWrapper. One of the setup
 * methods must assign that wrapper before any callback runs. The filter tabs open a shared popup
 * whose item clicks reload the list and whose dismissal rewrites the tab labels.
 */
package cn.sylatec.idxyer.openclass.biz.list

import analytics.PageEvent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import app.util.gone
import app.util.visible
import kotlinx.android.synthetic.main.activity_course_list.*
import kotlinx.android.synthetic.main.popup_window_list_fliter.view.*
import app.application.R
import app.util2.DensityUtils
import app.util2.ToastUtils2

/**
 * 课程分类列表
 */
class CourseListActivity : BaseBindPresenterActivity<CourseListPresenter>(), CourseListView {
    /**
     * Created on the first toggleFilterPopup call and reused after that, so its listeners and
     * height are set only once.
     */
    private var filterPopup: PopupWindow? = null
    /**
     * Built over the presenter, so the rows read the presenter's current tabIndex and selected
     * indexes.
     */
    private var filterAdapter: FilterAdapter? = null
    /**
     * Used by the section and category modes; the coupon mode uses pagedCourseAdapter instead.
     */
    private var courseAdapter: CourseListAdapter? = null
    /**
     * lateinit and assigned only by the setup method chosen in onCreate; any view callback that
     * reaches it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mLoadMoreWrapper: LoadMoreWrapper
    /**
     * Taken from the loading image in showNextDialog and stopped in updateContentState before the
     * image is swapped for the empty icon.
     */
    private var loadingAnimation: AnimationDrawable? = null
    /**
     * Coupon mode only; it is built over the presenter's coupons list.
     */
    private var pagedCourseAdapter: CouponApplyAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_list)
        mPresenter?.run {
            // Every extra is copied before any view setup, because the mode choice, the title and
            // the category loading below all read these presenter fields.
            categoryId = intent.getIntExtra("compilationId", 0)
            pageType = intent.getIntExtra("couponId", 0)
            courseTitle = intent.getStringExtra("title")
            // If the type extra is missing, the type defaults to 2.
            courseType = intent.getIntExtra("type", 2)
            keyword = intent.getStringExtra("path")
            selectedIndex = intent.getIntExtra("pos", 0)
            beginTime = intent.getStringExtra("location_h5")
            endTime = intent.getStringExtra("type_h5")
            // This applies only when no title extra was passed. Three urlLink values set both the
            // title and the type, for example "SCI" gives the type 4. Any other value leaves the
            // title null and keeps the type that was read.
            if (courseTitle == null && intent.getStringExtra("urlLink") != null) {
                searchKeyword = intent.getStringExtra("urlLink")
                when (searchKeyword) {
                    "clinical" -> {
                        courseTitle = getString(R.string.main_menu_clinical_medicine)
                        courseType = 3
                    }

                    "SCI" -> {
                        courseTitle = getString(R.string.main_menu_sci)
                        courseType = 4
                    }

                    "exam" -> {
                        courseTitle = getString(R.string.main_menu_medical_examination)
                        courseType = 5
                    }
                }
            }
            setToolbarTitle(courseTitle)
            // This runs after the urlLink mapping, so parentCategoryId and the loads it starts use
            // the final courseType.
            updateCategoryType()
            // canScrollVertically(-1) is true once the list has left its top, so the shadow
            // appears only while content is scrolled under the header.
            rv_course_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    rv_course_list?.let {
                        if (it.canScrollVertically(-1)) {
                            iv_course_list_shadow?.visible()
                        } else {
                            iv_course_list_shadow?.gone()
                        }
                    }
                }
            })
            // categoryId is checked first, so when both ids are nonzero the section mode wins. The
            // filter bar is set up only in the third mode.
            if (categoryId != 0) {
                setupSectionListView()
            } else if (pageType != 0) {
                setupCourseListView()
            } else {
                setupFilterBar()
                setupCategoryListView()
            }
        }
    }

    /**
     * Hides the list and shows the animated loading overlay with no top offset. The cast needs the
     * drawable set just before it to be an AnimationDrawable.
     */
    private fun showNextDialog() {
        rv_course_list.gone()
        layout_content_loading.visible()
        iv_openclass_loading.setImageResource(R.drawable.anim_dxy_loading)
        tv_loading.text = "正在加载中..."
        setLoadingTopMargin(DensityUtils.dp2px(this, 0f))
        loadingAnimation = iv_openclass_loading.drawable as AnimationDrawable
        loadingAnimation?.start()
    }

    /**
     * Stops the animation, then picks the overlay state. Coupon mode (pageType nonzero) checks
     * coupons, and the other modes check courses. If courses are empty but banners exist, the list
     * stays visible and the empty message is moved down 207dp, so the top of the list stays
     * uncovered. With no banners the list is hidden and the message starts at 0.
     */
    private fun updateContentState() {
        loadingAnimation?.stop()
        mPresenter?.let { presenter ->
            if (presenter.pageType != 0) {
                if (presenter.coupons.isNotEmpty()) {
                    layout_content_loading.gone()
                    rv_course_list.visible()
                } else {
                    layout_content_loading.visible()
                    rv_course_list.gone()
                    iv_openclass_loading.setImageResource(R.drawable.empty_icon)
                    tv_loading.text = "暂无优惠券可用课程"
                }
            } else {
                if (presenter.courses.isNotEmpty()) {
                    layout_content_loading.gone()
                    rv_course_list.visible()
                } else {
                    if (mPresenter.banners != null) {
                        rv_course_list.visible()
                        setLoadingTopMargin(DensityUtils.dp2px(this, 207f))
                    } else {
                        rv_course_list.gone()
                        setLoadingTopMargin(DensityUtils.dp2px(this, 0f))
                    }
                    layout_content_loading.visible()
                    iv_openclass_loading.setImageResource(R.drawable.empty_icon)
                    tv_loading.text = "暂时没有相关课程"
                }
            }
        }
    }

    private fun setLoadingTopMargin(margin: Int) {
        // Fresh params are built on every call, so only the size and this top margin end up on the
        // overlay.
        val layoutLoadingLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        layoutLoadingLayoutParams.setMargins(0, margin, 0, 0)
        layout_content_loading.layoutParams = layoutLoadingLayoutParams
    }

    /**
     * Types 7 and 0 hide the filter bar, and type 7 also fixes statusFilter to "5". Any other type
     * shows the four tabs, binds them and requests the banners.
     */
    private fun setupFilterBar() {
        mPresenter?.run {
            if (courseType == 7 || courseType == 0 || categoryId != 0) {
                if (courseType == 7) {
                    statusFilter = "5"
                }
                ll_course_fliter.gone()
                v_fliter_divider.gone()
            } else {
                ll_course_fliter.visible()
                v_fliter_divider.visible()
                bindFilterCheckBoxes()
                loadBanners()
            }
        }
    }

    /**
     * 填充tab原始值,绑定点击事件
     */
    private fun bindFilterCheckBoxes() {
        mPresenter?.run {
            // The department tab starts with filterOptions[0], so filterOptions must not be empty.
            cb_department_type.text = filterOptions[0]
        }
        // A tab opens the popup only when the click leaves it checked, but the analytics event is
        // sent on every click. The tabIndex values 0 to 3 mean department, course type, price and
        // sort, and FilterAdapter and updateFilterLabels both read it.
        cb_department_type.setOnClickListener {
            if (cb_department_type.isChecked) {
                mPresenter.tabIndex = 0
                toggleFilterPopup()
            }
            PageEvent.newBuilder("app_e_openclass_category_click_filter", "app_p_openclass_category")
                    .title(mPresenter.courseTitle)
                    .extras(mapOf("filter" to "全部科室"))
                    .track()
        }
        cb_course_type.setOnClickListener {
            if (cb_course_type.isChecked) {
                mPresenter.tabIndex = 1
                toggleFilterPopup()
            }
            PageEvent.newBuilder("app_e_openclass_category_click_filter", "app_p_openclass_category")
                    .title(mPresenter.courseTitle)
                    .extras(mapOf("filter" to "课程类型"))
                    .track()
        }
        // For type 6 the price tab is hidden and the price is fixed at index 2 with paidFilter
        // true, so the sort label and the analytics use durationSortOptions.
        if (mPresenter.courseType != 6) {
            fl_charge_type.visible()
            cb_charge_type.setOnClickListener {
                if (cb_charge_type.isChecked) {
                    mPresenter.tabIndex = 2
                    toggleFilterPopup()
                }
                PageEvent.newBuilder("app_e_openclass_category_click_filter", "app_p_openclass_category")
                        .title(mPresenter.courseTitle)
                        .extras(mapOf("filter" to "价格"))
                        .track()
            }
        } else {
            //该类型只有免费课程
            mPresenter.paidFilter = true
            mPresenter.priceIndex = 2
            fl_charge_type.gone()
        }
        cb_sort_type.setOnClickListener {
            if (cb_sort_type.isChecked) {
                mPresenter.tabIndex = 3
                toggleFilterPopup()
            }
            PageEvent.newBuilder("app_e_openclass_category_click_filter", "app_p_openclass_category")
                    .title(mPresenter.courseTitle)
                    .extras(mapOf("filter" to "默认排序"))
                    .track()
        }
    }

    /**
     * 展示或关闭筛选弹出层
     */
    private fun toggleFilterPopup() {
        // The popup's height is taken from rv_course_list at first creation and is not updated
        // later.
        if (filterPopup == null) {
            filterPopup = PopupWindow(this)
            val view = LayoutInflater.from(this).inflate(R.layout.popup_window_list_fliter, null)
            view.rv_fliter_type.layoutManager = LinearLayoutManagerWrapper(this)
            view.rv_fliter_type.addItemDecoration(DividerItemDecoration(this, 1, 0, 0))
            filterAdapter = FilterAdapter(mPresenter)
            view.rv_fliter_type.adapter = filterAdapter
            filterAdapter?.setItemClickListener(filterCallback)
            filterPopup?.run {
                // Tapping the shaded area under the list closes the popup.
                view.v_fliter_shadow.setOnClickListener { dismiss() }
                this.isFocusable = true
                this.isOutsideTouchable = true
                this.contentView = view
                // The empty background is set together with focusable and outside-touchable, so a
                // touch outside the popup dismisses it.
                this.setBackgroundDrawable(ColorDrawable())
                this.width = ViewGroup.LayoutParams.MATCH_PARENT
                this.height = rv_course_list.height
                // Every dismissal goes through resetFilterState, whether it comes from an item
                // click, the shade, an outside touch or back.
                this.setOnDismissListener {
                    resetFilterState()
                }
            }
        }
        filterPopup?.let {
            if (it.isShowing) {
                it.dismiss()
            } else {
                // The department list is scrolled to the selected department so that the current
                // choice is in view.
                if (mPresenter.tabIndex == 0) {
                    it.contentView.rv_fliter_type.scrollToPosition(mPresenter.departmentIndex)
                }
                it.showAsDropDown(v_fliter_divider, 0, 0)
                // The rows are redrawn after showing, because the one adapter serves all four tabs
                // and renders whichever tab tabIndex now names.
                filterAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Unchecks all four tabs, then updateFilterLabels writes the label of the tab in tabIndex from
     * the presenter's new selection.
     */
    private fun resetFilterState() {
        cb_department_type.isChecked = false
        cb_course_type.isChecked = false
        cb_charge_type.isChecked = false
        cb_sort_type.isChecked = false
        updateFilterLabels()
    }

    //列表布局，点击调用筛选请求
    private val filterCallback = object : FilterAdapter.OnFilterItemClickListener {
        // Reloads the list from the first page, then dismisses the popup, which resets the tabs
        // and their labels. After that it sends the selection to analytics.
        override fun onFilterChanged() {
            requestDepartmentListData(true)
            filterPopup?.dismiss()
            mPresenter?.let {
                // For example, courseType 3 with departmentIndex 2 sends section =
                // departmentOptions[2]. Any type other than 3, 4 or 5 sends only type, price and
                // orderBy.
                val analyticsMap = mutableMapOf<String, Any>()
                // Only types 3, 4 and 5 report a category dimension. departmentIndex has to be
                // in range of the array used for that type.
                when (it.courseType) {
                    3 -> {
                        analyticsMap["section"] = CourseListPresenter.departmentOptions[it.departmentIndex]
                    }
                    4, 5 -> {
                        analyticsMap["category"] = CourseListPresenter.categoryOptions[it.departmentIndex]
                    }
                }
                analyticsMap["type"] = CourseListPresenter.courseTypeOptions[it.categoryIndex]
                analyticsMap["price"] = CourseListPresenter.priceOptions[it.priceIndex]
                // The order-by list is chosen by paidFilter, so sortIndex must be valid for whichever
                // of the two lists is selected. The same choice is made in updateFilterLabels.
                analyticsMap["orderBy"] = if (it.paidFilter == true) CourseListPresenter.durationSortOptions[it.sortIndex] else CourseListPresenter.salesSortOptions[it.sortIndex]
                PageEvent.newBuilder("app_e_openclass_category_filter_complete", "app_p_openclass_category")
                        .title(it.courseTitle)
                        .extras(analyticsMap)
                        .track()
            }
        }
    }

    /**
     * Maps the type to a parent id: 5 gives 2, 4 gives 3, 3 gives 1, and any other type gives
     * null. It then starts the matching load. Type 3 loads departments, type 6 loads categories,
     * and every other type except 7 and 0 loads category children, so type 4 gets parent 3 and
     * loadCategoryChildren.
     */
    private fun updateCategoryType() {
        mPresenter?.run {
            parentCategoryId = when (courseType) {
                5 -> 2
                4 -> 3
                3 -> 1
                else -> null
            }
            if (courseType == 3) {
                loadDepartments()
            } else if (courseType == 6) {
                loadCategories()
            } else if (courseType != 7 && courseType != 0) {
                loadCategoryChildren()
            }
        }
    }

    override fun onResume() {
        // The page start is sent before super.onResume, and onPause sends the matching end, both
        // tagged with the current title.
        PageEvent.newBuilder("app_p_openclass_category")
                .title(mPresenter.courseTitle)
                .pageStart()
        super.onResume()
    }

    override fun onPause() {
        PageEvent.newBuilder("app_p_openclass_category")
                .title(mPresenter.courseTitle)
                .pageEnd()
        super.onPause()
    }

    /**
     * Coupon mode. Load-more requests the next page with false, pull-to-refresh requests with
     * true, and the first refresh request is sent here during setup.
     */
    private fun setupCourseListView() {
        rv_course_list.layoutManager = LinearLayoutManagerWrapper(this)
        pagedCourseAdapter = CouponApplyAdapter(mPresenter.coupons)
        mLoadMoreWrapper = LoadMoreWrapper(this, pagedCourseAdapter)
        mLoadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                requestCourseListData(false)
            }

            // A failed load-more callback is ignored, so the failure shows only through the error
            // footer set in showLoadError.
            override fun onLoadMoreFailed() {}
        })
        mLoadMoreWrapper.resetFooter()
        rv_course_list.adapter = mLoadMoreWrapper
        swipe_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requestCourseListData(true)
            }
        })
        requestCourseListData(true)
    }

    /**
     * Section mode. Refresh and load-more both call the same presenter method, and only the
     * spinner and overlay handling differ.
     */
    private fun setupSectionListView() {
        rv_course_list.layoutManager = LinearLayoutManagerWrapper(this)
        // The adapter and mLoadMoreWrapper are built with an empty title when none was given,
        // because footer calls in showCourses and the other view callbacks read mLoadMoreWrapper.
        (mPresenter.courseTitle ?: "").let { title ->
            courseAdapter = CourseListAdapter(mPresenter, title)
            mLoadMoreWrapper = LoadMoreWrapper(this, courseAdapter)
            mLoadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
                override fun onLoadMore() {
                    requestCourseTypeListData(false)
                }

                override fun onLoadMoreFailed() {}
            })
            mLoadMoreWrapper.resetFooter()
            rv_course_list.adapter = mLoadMoreWrapper
        }
        swipe_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requestCourseTypeListData(true)
            }
        })
        requestCourseTypeListData(true)
    }

    /**
     * Category mode. It uses the same request as the filter callback, so pull-to-refresh,
     * load-more and filter changes all go through loadCourses.
     */
    private fun setupCategoryListView() {
        rv_course_list.layoutManager = LinearLayoutManagerWrapper(this)
        (mPresenter.courseTitle ?: "").let { title ->
            courseAdapter = CourseListAdapter(mPresenter, title)
            mLoadMoreWrapper = LoadMoreWrapper(this, courseAdapter)
            mLoadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
                override fun onLoadMore() {
                    requestDepartmentListData(false)
                }

                override fun onLoadMoreFailed() {
                }
            })
            mLoadMoreWrapper.resetFooter()
            rv_course_list.adapter = mLoadMoreWrapper
        }
        swipe_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requestDepartmentListData(true)
            }
        })
        requestDepartmentListData(true)
    }

    private fun requestDepartmentListData(isRefresh: Boolean) {
        // On refresh the spinner and loading overlay are shown first. On load-more,
        // setRefreshState(false) checks the overlay against the data already loaded.
        setRefreshState(isRefresh)
        mPresenter.loadCourses(isRefresh)
    }

    private fun requestCourseTypeListData(isRefresh: Boolean) {
        setRefreshState(isRefresh)
        // The presenter call takes no refresh flag, so isRefresh only changes the spinner and
        // overlay here.
        mPresenter.loadCoursesByCategoryId()
    }

    private fun requestCourseListData(isRefresh: Boolean) {
        setRefreshState(isRefresh)
        // pageType is passed to the presenter together with the refresh flag.
        mPresenter.loadCoupons(isRefresh, mPresenter.pageType)
    }

    override fun showDepartmentLoadError() {
        ToastUtils2.showShort(this, "科室列表获取失败")
    }

    override fun showBanners() {
        // The whole wrapped list is redrawn, because banner rows live inside the same adapter as
        // the courses.
        mLoadMoreWrapper.notifyDataSetChanged()
    }

    /**
     * Stops the spinner and updates the overlay first. The footer then follows pageBean.hasMore().
     * After an empty refresh the footer is reset and the method returns without showLoadComplete.
     * A refresh with results scrolls back to position 0.
     */
    override fun showCourses(isRefresh: Boolean) {
        setRefreshState(false)
        if (mPresenter.pageBean.hasMore()) {
            mLoadMoreWrapper.showLoadingFooter()
        } else {
            mLoadMoreWrapper.showNoMoreFooter()
        }
        if (isRefresh) {
            if (mPresenter.courses.isEmpty()) {
                mLoadMoreWrapper.resetFooter()
                return
            }
            rv_course_list.scrollToPosition(0)
        }
        mLoadMoreWrapper.showLoadComplete()

    }

    override fun showCourseLoadError(isRefresh: Boolean) {
        // Same footer rule as showLoadError, but for the course requests.
        setRefreshState(false)
        // A failed refresh resets the footer, and a failed load-more shows the error footer.
        if (isRefresh) {
            mLoadMoreWrapper.resetFooter()
        } else {
            mLoadMoreWrapper.showErrorFooter()
        }
    }

    /**
     * 更新tab填充值
     */
    private fun updateFilterLabels() {
        mPresenter?.run {
            // Only the label of the tab in tabIndex is rewritten. The price tab also rewrites the
            // sort label, since the sort list depends on paidFilter. With paidFilter true,
            // sortIndex 1 gives durationSortOptions[1].
            when (tabIndex) {
                0 -> {
                    cb_department_type.text = filterOptions[departmentIndex]
                }
                1 -> {
                    cb_course_type.text = CourseListPresenter.courseTypeOptions[categoryIndex]
                }
                2 -> {
                    cb_charge_type.text = CourseListPresenter.priceOptions[priceIndex]
                    cb_sort_type.text = if (paidFilter == true) CourseListPresenter.durationSortOptions[sortIndex] else CourseListPresenter.salesSortOptions[sortIndex]
                }
                3 -> {
                    cb_sort_type.text = if (paidFilter == true) CourseListPresenter.durationSortOptions[sortIndex] else CourseListPresenter.salesSortOptions[sortIndex]
                }
            }
        }
    }

    /**
     * The coupon-list version of showCourses, with the same footer order and the same early return
     * on an empty refresh.
     */
    override fun showCoupons(isRefresh: Boolean) {
        setRefreshState(false)
        if (mPresenter.pageBean.hasMore()) {
            mLoadMoreWrapper.showLoadingFooter()
        } else {
            mLoadMoreWrapper.showNoMoreFooter()
        }
        if (isRefresh) {
            // This is the same footer logic as showCourses, but it checks coupons because it
            // serves the coupon list.
            if (mPresenter.coupons.isEmpty()) {
                mLoadMoreWrapper.resetFooter()
                return
            }
            rv_course_list.scrollToPosition(0)
        }
        mLoadMoreWrapper.showLoadComplete()
    }

    override fun showLoadError(isRefresh: Boolean) {
        // A failed refresh resets the footer, and a failed load-more shows the error footer so
        // that the user can retry.
        setRefreshState(false)
        if (isRefresh) {
            mLoadMoreWrapper.resetFooter()
        } else {
            mLoadMoreWrapper.showErrorFooter()
        }
    }

    /**
     * isRefreshing is set through post, so it takes effect on a later pass of the main thread. The
     * false path stops the spinner at once and re-checks the overlay. If swipe_refresh is null,
     * neither path runs.
     */
    private fun setRefreshState(isRefresh: Boolean) {
        swipe_refresh?.let {
            if (isRefresh) {
                it.post { it.isRefreshing = true }
                showNextDialog()
            } else {
                it.isRefreshing = false
                updateContentState()
            }
        }
    }

    override fun onBackPressed() {
        // Dismissing a popup that is showing also triggers resetFilterState. After that the
        // activity always finishes, without calling super.onBackPressed.
        filterPopup?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        finish()
    }
}
