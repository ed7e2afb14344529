/*
 * Callbacks a search view implements so search logic can refresh or clear results, show trial
 * state, report load-more errors and confirm follow changes by position.
 */
package cn.sylatec.idxyer.search.main

import app.error.ApiError
import cn.sylatec.idxyer.search.data.model.UTDTrialState
import view.AppView

interface SearchStateListener : AppView {

    //刷新列表
    fun refreshList()

    //清空数据
    fun clearResults()

    fun showTrialState(trialState: UTDTrialState)

    fun showLoadMoreError(apiError: ApiError?)

    fun onUnfollowSuccess(position: Int)

    fun onFollowSuccess(position: Int)

}
