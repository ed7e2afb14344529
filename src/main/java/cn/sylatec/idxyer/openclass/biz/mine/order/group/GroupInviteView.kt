/*
 * Callbacks a group-invite view implements for its next dialog, poster loading, poster bitmap,
 * save results and detaching.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.group

import android.graphics.Bitmap
import view.AppView

interface GroupInviteView : AppView {

    fun showNextDialog()

    fun showPosterLoading()

    fun getPosterBitmap(): Bitmap?

    fun showSaveSuccess()

    fun showSaveFailed()

    fun detachView()
}
