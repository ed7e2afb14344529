/*
 * Callbacks through which the week-study presenter delivers learning duration and rank, and the
 * exchange ranking list.
 */
package cn.sylatec.idxyer.openclass.biz.mine.week

import cn.sylatec.idxyer.openclass.data.model.ExchangeRank
import cn.sylatec.idxyer.openclass.data.model.LearningDurationAndRank
import view.AppView

interface WeekLearningView : AppView {

    fun showLearningInfo(learningInfo: LearningDurationAndRank)

    fun showExchangeRankList(rankList: MutableList<ExchangeRank>)
}
