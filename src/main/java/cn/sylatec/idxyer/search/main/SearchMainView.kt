package cn.sylatec.idxyer.search.main

import view.AppView

/**
 * 搜索联想列表view层
 */
interface SearchMainView : AppView {
    /**
     * 弹出下个搜索页
     */
    fun showNextDialog()

    /**
     * 搜索错误
     */
    fun showSearchError()

    /**
     * 搜索关键字
     */
    fun searchKeyWord(keyword: String, type: Int = 0)

}
