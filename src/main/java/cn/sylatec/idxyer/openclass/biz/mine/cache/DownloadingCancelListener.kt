/*
 * Empty negative-button handler; tapping cancel only closes the confirmation dialog.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import android.content.DialogInterface

internal object DownloadingCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
