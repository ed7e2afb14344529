package cn.sylatec.idxyer.post.biz.publish

import android.content.DialogInterface

// Dialog button listener that does nothing
internal object NoOpClickListener : DialogInterface.OnClickListener {
    /**
     * Used where a dialog button should only dismiss the dialog.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
