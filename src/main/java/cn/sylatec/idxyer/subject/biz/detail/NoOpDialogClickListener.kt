package cn.sylatec.idxyer.subject.biz.detail

import android.content.DialogInterface

/**
 * Dialog click listener that does nothing.
 */
internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
