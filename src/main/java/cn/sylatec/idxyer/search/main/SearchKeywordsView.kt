package cn.sylatec.idxyer.search.main

import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import cn.sylatec.idxyer.search.data.model.UTDTrialState
import view.AppView

/**
 * 搜索词view
 */
interface SearchKeywordsView : AppView {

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
     * 显示试用信息
     */
    fun showTrialState(trialData: UTDTrialState)

    /**
     * 显示热词
     */
    fun showHotWords(wordList: List<String>)

}
