/*
 * Declares the callbacks a course search screen implements: loading, hot words, history, errors,
 * the empty page, opening a chosen course and the hasMore2 query.
 */
package cn.sylatec.idxyer.search.main

import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import app.error.ApiError
import view.AppView

/**
 * 搜索词view
 */
interface SearchCourseView : AppView {

    /**
     * 显示加载
     */
    fun showLoading()

    /**
     * 显示热词
     */
    fun showKeyWords(keyWords: SearchKeyWords)

    /**
     * 显示搜索历史
     */
    fun showHistory(data: List<String>)

    /**
     * Receives the chosen course together with its position in the list.
     */
    fun openCourse(course: SearchCourseList, position: Int)

    /**
     * 显示错误
     */
    fun showError(error: ApiError?)

    /**
     * 显示空页面
     */
    fun showEmpty()

    /**
     * 隐藏空页面
     */
    fun hideEmpty()

    /**
     * 是否有更多
     */
    fun hasMore2(): Boolean

}
