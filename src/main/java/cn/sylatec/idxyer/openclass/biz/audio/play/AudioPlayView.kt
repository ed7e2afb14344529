/*
 * Callbacks AudioPlayPresenter calls when purchase status or a list loads.
 */
package cn.sylatec.idxyer.openclass.biz.audio.play

import view.AppView

interface AudioPlayView : AppView {

    fun showNextDialog()

    fun onListLoaded()
}
