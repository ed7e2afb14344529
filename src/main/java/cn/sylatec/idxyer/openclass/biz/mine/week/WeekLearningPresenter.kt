/*
 * Fetches the weekly learning duration and rank and the top exchange ranking from the repository,
 * and passes each successful result to the attached view. The two loads are independent, and the
 * activity starts both.
 */
package cn.sylatec.idxyer.openclass.biz.mine.week

import errorcallback.DataCallback
import app.openclass.OpenClassRepository
import cn.sylatec.idxyer.openclass.data.model.ExchangeRank
import cn.sylatec.idxyer.openclass.data.model.LearningDurationAndRank
import presenter.BasePresenter

class WeekLearningPresenter(private val mOCDataManager: OpenClassRepository) : BasePresenter<WeekLearningView>() {


    fun loadLearningInfo() {
        subscribe(mOCDataManager.getLearningDurationAndRank(),
                object : DataCallback<LearningDurationAndRank>() {
                    override fun onSuccess(data: LearningDurationAndRank) {
                        // Only success is handled here. When no view is attached, the result is
                        // dropped.
                        view?.showLearningInfo(data)
                    }
                })
    }

    fun loadExchangeRanks() {
        subscribe(mOCDataManager.getTopExchangeRanking(),
                object : DataCallback<MutableList<ExchangeRank>>() {
                    override fun onSuccess(data: MutableList<ExchangeRank>) {
                        view?.showExchangeRankList(data)
                    }
                })
    }


}
