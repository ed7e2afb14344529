/*
 * Loads the learning-currency balance, the exchange deduction and paged transaction records from
 * the repository, and reports each result to LearningCurrencyView. The public transactionRecords
 * list is shared with the view, which reads it after onRecordsLoaded. pageBean holds the paging
 * state: each load first moves it locally, and a successful response then overwrites it with the
 * server's values. A failed load-more rewinds it, so the next attempt asks for the same page
 * again.
 */
package cn.sylatec.idxyer.openclass.biz.mine.currency

import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.ExchangePercent
import cn.sylatec.idxyer.openclass.data.model.LearningCurrencyBalance
import cn.sylatec.idxyer.openclass.data.model.LearningCurrencyTransactionRecord
import app.error.ApiError
import presenter.BasePresenter
import app.openclass.OpenClassRepository

class LearningCurrencyPresenter(private val mOCDataManager: OpenClassRepository) : BasePresenter<LearningCurrencyView>() {

    // 交易记录分页
    val pageBean = CommonPageBean()

    // 交易记录
    val transactionRecords = arrayListOf<LearningCurrencyTransactionRecord>()

    fun loadBalance() {
        subscribe3(mOCDataManager.getLearningCurrencyBalance(), object : DataCallback<LearningCurrencyBalance>() {
            override fun onSuccess(data: LearningCurrencyBalance) {
                view?.showVCoinBalance(data.vCoin)
            }
        })
    }

    fun loadRecords(isRefresh: Boolean) {
        // Saved before pageBean moves, so that a failed load-more can return to the page it
        // started from.
        val previousPageNum = pageBean.pageNum
        if (isRefresh) {
            // 强制刷新
            pageBean.reset()
        } else {
            pageBean.nextPage()
        }

        subscribe3(mOCDataManager.getLearningCurrencyTransactionRecords(pageBean.pageNum, pageBean.pageSize), object : DataCallback<DataList<LearningCurrencyTransactionRecord>>() {
            override fun onSuccess(data: DataList<LearningCurrencyTransactionRecord>) {
                // Adopts the server's paging values, so the next nextPage() call counts from the
                // page that was actually returned.
                pageBean.apply {
                    pageNum = data.pageNum
                    pageSize = data.pageSize
                    total = data.total
                }

                // Page 1 means a fresh list, so it replaces the old rows instead of being
                // appended. For example, refresh resets the page, the server answers pageNum 1,
                // and the list is cleared.
                if (pageBean.pageNum == 1) {
                    transactionRecords.clear()
                }

                if (!data.result.isNullOrEmpty()) {
                    data.result.forEach {
                        // Only record types 0 to 4 are kept, matching the branches the adapter can
                        // render. Any other type is dropped, although total still counts it.
                        if (it.type in 0..4) {
                            transactionRecords.add(it)
                        }
                    }
                }

                view?.onRecordsLoaded(isRefresh)
            }

            override fun onError(error: ApiError): Boolean {
                // A refresh stays on the reset page, while a load-more goes back to where it was.
                if (!isRefresh) {
                    pageBean.pageNum = previousPageNum
                }
                view?.onRecordsLoadFailed(isRefresh)
                return false
            }
        })

    }

    fun loadExchangePercent() {
        subscribe3(mOCDataManager.getExchangePercent(), object : DataCallback<ExchangePercent>() {
            override fun onSuccess(data: ExchangePercent) {
                view?.showExchangeDeduction(data.vCoinDeduction)
            }

            override fun onError(error: ApiError): Boolean {
                return true
            }
        })
    }

}
