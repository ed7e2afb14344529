/*
 * Fetches autocomplete words for the typed text and keeps the latest result as the keyword list
 * that the adapter reads by position. A chosen keyword is forwarded to the view as a search of
 * type 1. cancelSearch stops the pending request.
 */
package cn.sylatec.idxyer.search.main

import android.text.TextUtils
import app.data2.SearchDataManager
import app.error.ApiError
import presenter.BasePresenter
import app.subscriber.ErrorSubscriber

class SearchMainPresenter(private val searchDataManager: SearchDataManager) :
        BasePresenter<SearchMainView>() {

    private var subscription: rx.Subscription? = null
    private var keywords: ArrayList<String> = arrayListOf()
    var searchType: Int = 1

    val keywordCount: Int
        get() = keywords.size

    fun searchKeywords(trim: String) {
        this.subscription = searchDataManager.getAutoCompleteWords(trim)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<String>?>(this) {

                    override fun onNext(data: List<String>?) {
                        super.onNext(data)
                        // The list is cleared before the null check, so a null result leaves it
                        // empty and shows no next dialog.
                        keywords.clear()
                        if (data != null) {
                            keywords.addAll(data)
                            view?.showNextDialog()
                        }
                    }

                    // Any API error shows the search error view, and returning true marks the
                    // error as intercepted here.
                    override fun shouldInterceptError(error: ApiError): Boolean {
                        view?.showSearchError()
                        return true
                    }
                })
    }

    fun getKeyword(position: Int): String? {
        val count = keywords.size
        // An empty list gives the range 0..-1, so every position returns null; with 3 keywords,
        // position 3 also returns null.
        return if (position in 0..(count - 1)) keywords[position] else null
    }

    fun cancelSearch() {
        subscription?.unsubscribe()
    }

    fun submitKeyword(text: String) {
        if (!TextUtils.isEmpty(text)) {
            view?.searchKeyWord(text, 1)
        }
    }


    fun saveKeyword(data: String?) {
        searchDataManager.saveSearchHistory(data)
    }

    fun hasKeywords(): Boolean {
        return keywords.isNotEmpty()
    }
}
