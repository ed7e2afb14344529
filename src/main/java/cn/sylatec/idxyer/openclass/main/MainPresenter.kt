/*
 * Loads the home screen's data for a MainView through an injected repository and message API,
 * keeps the results in its own fields, and then tells the view to redraw. The init block fills the
 * lateinit dependencies, so it must run before any load method is called. loadOpenClassItems waits
 * for both the home page items and the search keywords, keeps only groups that have items, and
 * stores the keywords; the view then reads openClassItems and searchKeyWords from here. Each load
 * reports failure through DataCallback.onError, but only the list load shows a message.
 */
package cn.sylatec.idxyer.openclass.main

import app.message.api.MessageApi
import app.application.OCApplication
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.LiveSubscribeInfo
import cn.sylatec.idxyer.openclass.data.model.OpenClassItemsBean
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import cn.sylatec.idxyer.openclass.data.model.UserStudyInfo
import app.error.ApiError
import io.reactivex.functions.BiFunction
import rx.Observer
import presenter.BasePresenter
import app.openclass.OpenClassRepository
import app.openclass.OpenClassRepository2
import io.reactivex.Observable

class MainPresenter : BasePresenter<MainView>() {

    /**
     * Injection runs at construction because every load method reads mOCDataManager or
     * mRemoteService, and reading either lateinit field before it is set throws
     * UninitializedPropertyAccessException.
     */
    init {
        OCApplication.getInstance().component.inject(this)
    }

    /**
     * Set only when the zipped list load succeeds, so it stays null until the first successful
     * loadOpenClassItems.
     */
    var searchKeyWords: SearchKeyWords? = null
        private set
    var liveSubscribeInfo: LiveSubscribeInfo? = null
        private set
    /**
     * Cleared and refilled in place rather than replaced, so anyone holding this reference sees
     * the new contents after showOpenClassList.
     */
    val openClassItems = ArrayList<OpenClassItemsBean>()

    lateinit var mOCDataManager: OpenClassRepository
    lateinit var mRemoteService: MessageApi

    /**
     * Runs inside the zip function, before onSuccess is called. Example: groups with 3 items, 0
     * items and null items leave one entry in openClassItems.
     */
    private fun filterOpenClassItems(data: List<OpenClassItemsBean>, keyWords: SearchKeyWords) {
        // Clearing first stops a repeated load from adding duplicate groups.
        openClassItems.clear()
        for (openClassItemsBean in data) {
            if (!openClassItemsBean.items.isNullOrEmpty()) {
                openClassItems.add(openClassItemsBean)
            }
        }
        searchKeyWords = keyWords
    }

    fun loadSubscriberCount(subscriber: Observer<Int>) {
        mRemoteService.sendMessage(subscriber)
    }

    fun loadOpenClassItems() {
        // zip pairs the first emission of each source. If either source errors, the combined
        // stream errors, onError runs, and neither field is updated.
        subscribe(Observable.zip(mOCDataManager.homePageItems,
                mOCDataManager.searchKeyWords,
                BiFunction<List<OpenClassItemsBean>, SearchKeyWords, Any> { data, keyWords ->
                    filterOpenClassItems(data, keyWords)
                }),
                object : DataCallback<Any>() {
                    override fun onSuccess(data: Any) {
                        // Only signals that data changed; the view reads the lists from the
                        // presenter.
                        view?.showOpenClassList()
                    }

                    override fun onError(error: ApiError?): Boolean {
                        view?.showError(error?.content)
                        return true
                    }
                })
    }

    fun loadLiveSubscribeInfo() {
        // The user status value is thrown away. It is zipped only so that both requests must
        // succeed before liveSubscribeInfo is set and showLiveSubscribe runs.
        subscribe(Observable.zip(OpenClassRepository2.getInstance().zipUserStatus(),
                mOCDataManager.courseLiveSubscribeInfo,
                BiFunction<Any, LiveSubscribeInfo, Any> { _, t2 ->
                    updateLiveSubscribeInfo(t2)
                }),
                object : DataCallback<Any>() {
                    override fun onSuccess(data: Any) {
                        view?.showLiveSubscribe()
                    }

                    // Errors are dropped silently, and liveSubscribeInfo keeps its previous value.
                    override fun onError(error: ApiError?): Boolean = true
                })
    }

    private fun updateLiveSubscribeInfo(info: LiveSubscribeInfo) {
        liveSubscribeInfo = info
    }

    fun loadSubscribeState() {
        subscribe(mOCDataManager.hasUnReceiveBadge,
                object : DataCallback<Boolean>() {
                    override fun onSuccess(data: Boolean) {
                        view?.setSubscribed(data)
                    }

                    override fun onError(error: ApiError?): Boolean = true
                })
    }

    fun loadUserStudyInfo() {
        subscribe(mOCDataManager.getUserStudyInfoOnHomePage(),
                object : DataCallback<UserStudyInfo>() {
                    override fun onSuccess(data: UserStudyInfo) {
                        view?.showUserStudyInfo(data)
                    }

                    override fun onError(error: ApiError?): Boolean = true
                })
    }
}
