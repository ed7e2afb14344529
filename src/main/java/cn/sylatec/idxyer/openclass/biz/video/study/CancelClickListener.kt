/*
 * Dialog button handler that ignores the click and does nothing.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = Unit
}
