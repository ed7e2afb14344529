/*
 * Screen operations GuideActivity implements: closing the guide, start-button state, list
 * refreshes, one preference flag.
 */
package cn.sylatec.idxyer.startup.biz.guide

import view.AppView

interface GuideView : AppView {

    fun detachView()

    fun setStartUserEnabled(enabled: Boolean)

    fun notifyCategoryChanged(position: Int)

    fun showNextDialog()

    fun refreshBoards()

    fun markAcademicFollowTabShown()

}
