/*
 * Callbacks through which LearningCurrencyPresenter shows the balance, the deduction text and the
 * outcome of record loads.
 */
package cn.sylatec.idxyer.openclass.biz.mine.currency

import view.AppView

interface LearningCurrencyView : AppView {

    fun showVCoinBalance(vCoin: Int)

    fun showExchangeDeduction(deduction: String)

    fun onRecordsLoaded(isRefresh: Boolean)

    fun onRecordsLoadFailed(isRefresh: Boolean)
}
