/*
 * Button listener for the playing warning; its empty onClick leaves dismissal to the dialog.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import android.content.DialogInterface

internal object PlayingWarningListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
