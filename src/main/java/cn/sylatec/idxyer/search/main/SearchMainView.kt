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

    /**
     * 填入关键词并搜索，source 为来源（2 热词，3 历史），type 为统计位置
     */
    fun fillKeyword(keyWord: String, source: Int, type: Int)

    /**
     * 切换到某一类搜索：1 病例，2 公开课，3 药品，4 UpToDate
     */
    fun onModeChanged(mode: Int)

}
