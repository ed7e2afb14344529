/*
 * Drives a filterable, paged course list with optional banners, plus a separate paged coupon list.
 * UI tab and option indexes are turned into the query fields that loadCourses sends by
 * updateQueryParams. updateQueryParams therefore has to run after a selection changes and before
 * loadCourses, or the change never reaches the request. Whenever courses or banners change,
 * refreshItemTypes rebuilds the row-type list, and getItemCount and getItemViewType answer from
 * that list. pageBean is shared by loadCourses and loadCoupons, so both move the same page
 * counter.
 */
package cn.sylatec.idxyer.openclass.biz.list

import app.error.ApiError
import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.CategoryChild
import cn.sylatec.idxyer.openclass.data.model.CouponApplyBean
import cn.sylatec.idxyer.openclass.data.model.CourseCategory
import cn.sylatec.idxyer.openclass.data.model.CourseList
import cn.sylatec.idxyer.openclass.data.model.DepartmentBean
import cn.sylatec.idxyer.openclass.data.model.OperateShowModuleItem
import presenter.BasePresenter
import app.openclass.OpenClassRepository

class CourseListPresenter(private val dataManager: OpenClassRepository) : BasePresenter<CourseListView>() {

    /**
     * Selects which label list filterOptions returns and which index currentSelection reads and
     * writes. Values 0 to 2 are distinct cases. For options, every other value falls to the sort
     * lists; for the selection, only 3 maps to sortIndex.
     */
    var tabIndex: Int = 0
    var departmentIndex: Int = 0
        private set
    var categoryIndex: Int = 0
        private set
    var priceIndex: Int = 0
    var sortIndex: Int = 0
        private set
    /**
     * Stays null until updateQueryParams runs its courseType 3 branch over a non-empty departments
     * list. Whatever value it holds is passed unchanged to getCourseList.
     */
    private var departmentId: Int? = null
    var categoryId: Int = 0
    var parentCategoryId: Int? = null
    private var childCategoryId: Int? = null

    // 过滤条件
    var statusFilter: String = ""
    var paidFilter: Boolean? = null
    private var sortByTime: String? = null
    private var sortByDuration: String? = null
    private var sortBySales: String? = null

    var pageType: Int = 0

    var courseType: Int = 0

    var courseTitle: String? = null

    var beginTime: String? = null
    var endTime: String? = null

    var keyword: String? = null

    var searchKeyword: String = ""

    val pageBean: CommonPageBean = CommonPageBean()
    val courses: ArrayList<CourseList> = ArrayList()
    val coupons: ArrayList<CouponApplyBean> = ArrayList()
    val departments: ArrayList<DepartmentBean> = ArrayList()
    val categories: ArrayList<CourseCategory> = ArrayList()
    val categoryChildren: ArrayList<CategoryChild> = ArrayList()
    var banners: List<OperateShowModuleItem>? = null
    var selectedIndex: Int = 0
    private var itemTypes: ArrayList<Int> = ArrayList()

    /**
     * Tab 0 shows department labels only when courseType is 3 and category labels otherwise. Any
     * tab above 2 shows the duration sort labels when priceIndex is 2 and the sales sort labels
     * otherwise.
     */
    val filterOptions: List<String>
        get() = when (tabIndex) {
            0 -> if (courseType == 3) departmentOptions else categoryOptions
            1 -> courseTypeOptions
            2 -> priceOptions
            else -> if (priceIndex == 2) durationSortOptions else salesSortOptions
        }

    /**
     * For a tabIndex outside 0 to 3, the getter returns 0 and the setter changes nothing.
     */
    var currentSelection: Int
        get() = when (tabIndex) {
            0 -> departmentIndex
            1 -> categoryIndex
            2 -> priceIndex
            3 -> sortIndex
            else -> 0
        }
        set(value) {
            when (tabIndex) {
                0 -> departmentIndex = value
                1 -> categoryIndex = value
                // Changing the price choice resets sortIndex to 0. The reason is that the sort
                // label list switches with priceIndex, so a kept index would point into the other
                // list.
                2 -> {
                    priceIndex = value
                    sortIndex = 0
                }
                3 -> sortIndex = value
            }
        }

    fun updateQueryParams() {
        // Index 0 of each option list is the "all" entry, so list items are shifted by one
        when (courseType) {
            // Each pass assigns the value for one index, and only the pass whose i + 1 equals
            // departmentIndex picks an id. For example, with departments [A, B, C] and
            // departmentIndex 2, the pass at i = 1 sets B's id and the other passes keep it. Index
            // 0 gives 0. An index past the end, or an empty list, leaves the previous id in place.
            3 -> departments.forEachIndexed { i: Int, department: DepartmentBean ->
                departmentId = when (departmentIndex) {
                    0 -> 0
                    i + 1 -> department.id
                    else -> departmentId
                }
            }
            6 -> categories.forEachIndexed { i: Int, category: CourseCategory ->
                childCategoryId = when (departmentIndex) {
                    0 -> 0
                    i + 1 -> category.id
                    else -> childCategoryId
                }
            }
            else -> categoryChildren.forEachIndexed { i: Int, categoryChild: CategoryChild ->
                childCategoryId = when (departmentIndex) {
                    0 -> 0
                    i + 1 -> categoryChild.id
                    else -> childCategoryId
                }
            }
        }
        // For example, categoryIndex 4 sends "4,8". Index 0, or any index above 5, sends an empty
        // string.
        statusFilter = when (categoryIndex) {
            1 -> "1"
            2 -> "2"
            3 -> "3"
            4 -> "4,8"
            5 -> "5"
            else -> ""
        }
        // priceIndex 1 gives false and 2 gives true. Anything else gives null, so no paid value is
        // sent.
        paidFilter = when (priceIndex) {
            1 -> false
            2 -> true
            else -> null
        }
        // Each branch sets one sort field and clears the other two, matching the option list
        // shown for the current priceIndex.
        when (sortIndex) {
            1 -> if (paidFilter == true) {
                sortByDuration = "asc"
                sortByTime = null
                sortBySales = null
            } else {
                sortByTime = "desc"
                sortByDuration = null
                sortBySales = null
            }
            2 -> if (paidFilter == true) {
                sortByDuration = "desc"
                sortByTime = null
                sortBySales = null
            } else {
                sortBySales = "desc"
                sortByDuration = null
                sortByTime = null
            }
            else -> {
                sortByDuration = null
                sortByTime = null
                sortBySales = null
            }
        }
    }

    fun loadDepartments() {
        subscribe<List<DepartmentBean>>(dataManager.getDepartmentList(), object : DataCallback<List<DepartmentBean>>() {
            override fun onSuccess(departmentList: List<DepartmentBean>) {
                // An empty response leaves both departmentOptions and departments as they were.
                if (departmentList.isNotEmpty()) {
                    departmentOptions.clear()
                    departmentOptions.add("全部科室")
                    departments.addAll(departmentList)
                    departments.forEach { departmentOptions.add(it.name) }
                }
            }

            override fun onError(error: ApiError): Boolean {
                with(getView()) { this?.showLoadError(true) }
                return true
            }
        })
    }

    fun loadCategories() {
        subscribe<List<CourseCategory>>(dataManager.getAllCategoryList(true), object : DataCallback<List<CourseCategory>>() {
            override fun onSuccess(categoryList: List<CourseCategory>) {
                // Both lists are rebuilt together with the "all" label first, so option i + 1
                // corresponds to categories[i].
                categoryOptions.clear()
                categoryOptions.add("全部分类")
                categories.clear()
                categories.addAll(categoryList)
                categoryList.forEach { categoryOptions.add(it.name) }
            }
        })
    }

    fun loadCategoryChildren() {
        // Does nothing while parentCategoryId is null. When the returned childList is null,
        // categoryOptions is cut back to the single "all" label while categoryChildren keeps its
        // earlier entries.
        if (parentCategoryId != null) {
            subscribe<CourseCategory>(dataManager.getCourseCategoryList(parentCategoryId!!), object : DataCallback<CourseCategory>() {
                override fun onSuccess(courseCategory: CourseCategory) {
                    categoryOptions.clear()
                    categoryOptions.add("全部分类")
                    if (courseCategory.childList != null) {
                        categoryChildren.clear()
                        categoryChildren.addAll(courseCategory.childList!!)
                        courseCategory.childList!!.forEach { categoryOptions.add(it.name) }
                    }
                }
            })
        }
    }

    fun loadBanners() {
        // Maps courseType to the module type requested. For example, courseType 4 requests type 2,
        // and any courseType other than 3, 4 or 5 requests 0.
        val type: Int = when (courseType) {
            3 -> 1
            4 -> 2
            5 -> 3
            else -> 0
        }

        subscribe<List<OperateShowModuleItem>>(dataManager.getOperateShowModuleItem(type), object : DataCallback<List<OperateShowModuleItem>>() {
            override fun onSuccess(bannerList: List<OperateShowModuleItem>) {
                // Row types are rebuilt, and the list redrawn, because a non-null banner list adds
                // the leading banner row.
                banners = bannerList
                refreshItemTypes()
                with(getView()) { this?.showBanners() }
            }

            // On failure banners stays as it was, so the row list and the view are left unchanged.
            override fun onError(error: ApiError): Boolean {
                return true
            }
        })
    }

    /**
     * Replaces courses with the whole unpaged result for categoryId. pageBean is not touched.
     */
    fun loadCoursesByCategoryId() {
        subscribe<List<CourseList>>(dataManager.getCompilationCourses(categoryId), object : DataCallback<List<CourseList>>() {
            override fun onSuccess(courseList: List<CourseList>) {
                courses.clear()
                courses.addAll(courseList)
                refreshItemTypes()
                with(getView()) { this?.showCourses(true) }
            }

            override fun onError(error: ApiError): Boolean {
                with(getView()) { this?.showCourseLoadError(true) }
                return true
            }
        })
    }

    /**
     * Sends the filter fields as last set by updateQueryParams, along with paging from pageBean.
     * On success it takes the server's paging values, clears the list when page 1 comes back,
     * appends results when there are any, and then rebuilds the rows.
     */
    fun loadCourses(isRefresh: Boolean) {
        if (isRefresh) {
            pageBean.reset()
        } else {
            pageBean.nextPage()
        }
        subscribe<DataList<CourseList>>(dataManager.getCourseList(
                statusFilter, departmentId, parentCategoryId, childCategoryId, null,
                paidFilter, sortByDuration, sortByTime, sortBySales,
                pageBean.pageSize, pageBean.pageNum), object : DataCallback<DataList<CourseList>>() {
            override fun onSuccess(courseDataList: DataList<CourseList>) {
                pageBean.pageNum = courseDataList.pageNum
                pageBean.pageSize = courseDataList.pageSize
                pageBean.total = courseDataList.total
                if (pageBean.pageNum == 1) {
                    courses.clear()
                }
                if (!courseDataList.result.isNullOrEmpty()) {
                    courses.addAll(courseDataList.result!!)
                }
                // Rebuilt after every course change so that getItemCount and getItemViewType match
                // the list before the view redraws.
                refreshItemTypes()
                with(getView()) { this?.showCourses(isRefresh) }
            }

            override fun onError(error: ApiError): Boolean {
                with(getView()) { this?.showCourseLoadError(isRefresh) }
                return true
            }

        })
    }

    fun loadCoupons(isRefresh: Boolean, couponType: Int) {
        if (isRefresh) {
            // On refresh only pageNum is set back to 1, and pageSize and total are left as they
            // are. Because pageBean is shared, coupon paging and course paging move the same
            // counter.
            pageBean.pageNum = 1
        } else {
            pageBean.nextPage()
        }
        subscribe<DataList<CouponApplyBean>>(dataManager.getCouponApplyList(
                couponType, pageBean.pageNum, pageBean.pageSize), object : DataCallback<DataList<CouponApplyBean>>() {

            override fun onError(error: ApiError): Boolean {
                with(getView()) {
                    this?.showLoadError(isRefresh)
                }
                return false
            }

            override fun onSuccess(dataList: DataList<CouponApplyBean>) {
                pageBean.pageNum = dataList.pageNum
                pageBean.pageSize = dataList.pageSize
                pageBean.total = dataList.total
                // As with courses, a page-1 reply replaces the coupon list instead of appending to
                // it.
                if (pageBean.pageNum == 1) {
                    coupons.clear()
                }
                if (!dataList.result.isNullOrEmpty()) {
                    coupons.addAll(dataList.result!!)
                }
                with(getView()) {
                    this?.showCoupons(isRefresh)
                }
            }

        })
    }

    // 17: banner row (only when banners are loaded), 18: one row per course
    private fun refreshItemTypes() {
        // Rebuilt from scratch. For example, with banners loaded and 3 courses the list becomes
        // [17, 18, 18, 18] and getItemCount returns 4. Without banners it is [18, 18, 18].
        itemTypes.clear()
        var offset: Int = 0
        if (banners != null) {
            itemTypes.add(offset, 17)
            offset += 1
        }
        for (i in offset until offset + courses.size) {
            itemTypes.add(i, 18)
        }
    }

    fun getItemCount(): Int {
        return itemTypes.size
    }

    fun getItemViewType(position: Int): Int {
        val itemCount = itemTypes.size
        // Any position outside the list returns -1, and with an empty list every position does.
        if (position < 0 || itemCount <= position) {
            return -1
        }
        return itemTypes[position]
    }


    companion object {

        /**
         * These live in the companion object, so all instances share them. departmentOptions and
         * categoryOptions start with only the "all" label and are rewritten in place by the load
         * methods.
         */
        val departmentOptions: ArrayList<String> = arrayListOf("全部科室")
        val categoryOptions: ArrayList<String> = arrayListOf("全部分类")
        val courseTypeOptions: ArrayList<String> = arrayListOf("全部", "单节视频", "系列视频", "优惠合辑", "直播课程", "音频课程")
        val priceOptions: ArrayList<String> = arrayListOf("全部", "付费", "免费")
        val durationSortOptions: ArrayList<String> = arrayListOf("默认排序", "时长正序", "时长倒序")
        val salesSortOptions: ArrayList<String> = arrayListOf("默认排序", "最新上架", "销量最高")
    }
}
