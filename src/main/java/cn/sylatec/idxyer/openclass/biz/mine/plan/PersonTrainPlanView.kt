/*
 * Callbacks the presenter makes after a plan save succeeds and after loading.
 */
package cn.sylatec.idxyer.openclass.biz.mine.plan

import view.AppView

/**
 * 私教计划
 */
interface PersonTrainPlanView : AppView {
    fun detachView()

    fun showNextDialog()
}
