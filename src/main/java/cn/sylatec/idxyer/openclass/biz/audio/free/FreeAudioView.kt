package cn.sylatec.idxyer.openclass.biz.audio.free

import view.AppView

/**
 * View side of the free audio list, told when a page of free hours has arrived or failed.
 */
interface FreeAudioView : AppView {
    fun onDataLoaded()

    fun onLoadFailed()
}
