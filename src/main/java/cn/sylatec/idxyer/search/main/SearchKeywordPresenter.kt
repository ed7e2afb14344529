/*
 * Loads the search screen's keyword data (hot words, business words, search history and a trial
 * state) from SearchDataManager and passes each result to the attached view.
 * loadSuggestedKeywords, loadKeywords and loadTrialState subscribe directly and observe on the
 * main thread, while loadBusinessWords goes through subscribe3. The three list-backed loaders
 * clear and refill their public list before calling the view, so a view callback that reads the
 * list sees the new data. Every error handler returns true and leaves the lists untouched.
 */
package cn.sylatec.idxyer.search.main

import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import cn.sylatec.idxyer.search.data.model.UTDTrialState
import app.data2.SearchDataManager
import app.error.ApiError
import presenter.BasePresenter
import rx.android.schedulers.AndroidSchedulers
import app.subscriber.ErrorSubscriber

/**
 * 全局搜索关键词
 */
class SearchKeywordPresenter(
        private val searchDataManager: SearchDataManager
) : BasePresenter<SearchKeywordsView>() {

    val keywordList = arrayListOf<String>()
    val suggestedKeywords = arrayListOf<String>()
    val businessWordList = arrayListOf<SearchKeyWords.SearchWords>()

    /**
     * 热门搜索关键词
     */
    fun loadSuggestedKeywords() {
        searchDataManager.getHotSearchWords()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<String>>(this) {
                    override fun onNext(data: List<String>?) {
                        super.onNext(data)
                        if (data != null) {
                            suggestedKeywords.clear()
                            suggestedKeywords.addAll(data)
                            // The hot-word response is passed to showHistory; a null response
                            // changes neither the list nor the view.
                            view2?.showHistory(data)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean {
                        return true
                    }
                })
    }

    /**
     * 热词推荐
     */
    fun loadBusinessWords() {
        // If getSearchKeyWords returns null, no request is made and businessWordList keeps its
        // contents.
        val searchKeyWordsObservable = searchDataManager.getSearchKeyWords() ?: return
        subscribe3(searchKeyWordsObservable, object : DataCallback<SearchKeyWords>() {
            override fun onSuccess(keyWord: SearchKeyWords) {
                businessWordList.clear()
                // Only businessWords is cached; when it is null the list stays empty after the
                // clear, yet the whole SearchKeyWords still reaches showKeyWords.
                keyWord.businessWords?.let { businessWordList.addAll(it) }
                view2?.showKeyWords(keyWord)
            }

            override fun onError(error: ApiError): Boolean {
                return true
            }
        })
    }

    /**
     * 历史搜索关键词
     */
    fun loadKeywords() {
        searchDataManager.getSearchHistory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<String>>(this) {
                    override fun onNext(data: List<String>?) {
                        super.onNext(data)
                        if (data != null) {
                            keywordList.clear()
                            keywordList.addAll(data)
                            // The history response is passed to showHotWords.
                            view2!!.showHotWords(data)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean {
                        return true
                    }
                })
    }

    /**
     * utd内测权限状态
     */
    fun loadTrialState(u: String, mc: String, ac: String) {
        // The three strings go unchanged to getUtdTrialState; no state is cached, so it reaches
        // the view only when the response is non-null.
        searchDataManager.getUtdTrialState(u, mc, ac)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<UTDTrialState>(this) {
                    override fun onNext(data: UTDTrialState?) {
                        super.onNext(data)
                        if (data != null) {
                            view2?.showTrialState(data)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean {
                        return true
                    }
                })
    }

    /**
     * 清除搜索历史
     */
    fun clearHistory() {
        // The in-memory list is cleared synchronously, before clearSearchHistory is called; the
        // view then gets showLoading rather than an empty list.
        keywordList.clear()
        searchDataManager.clearSearchHistory()
        view2?.showLoading()
    }

}
