package cn.sylatec.idxyer.search.main

import app.error.ApiError
import cn.sylatec.idxyer.model.BbsCategory
import cn.sylatec.idxyer.model.SearchList
import view.AppView

/**
 * 讨论（帖子）搜索结果页，SearchPresenter3 的 view
 */
interface SearchView : AppView {

    /** 第一页搜索结束，结果为空时列表显示空页面 */
    fun onDataLoaded()

    fun onError(error: ApiError?)

    /** 下一页加载结束 */
    fun onLoadComplete()

    fun onLoadMoreError(error: ApiError?)

    /** 一页结果里前 10 个帖子的 id，用于曝光统计 */
    fun onPostsExposed(page: Int, postIdArray: List<Long>)

    fun onItemSelected(itemData: SearchList.SearchListItem, position: Int)

    fun onCategoriesLoaded(categories: List<BbsCategory>?)
}
