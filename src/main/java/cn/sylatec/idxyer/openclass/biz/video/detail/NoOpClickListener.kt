/*
 * Dialog click listener that does nothing, shared as the NO_OP instance for buttons that only
 * close.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import android.content.DialogInterface

internal class NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

    }

    companion object {
        val NO_OP = NoOpClickListener()
    }
}
