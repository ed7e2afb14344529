/*
 * Shared, stateless dialog button listener that ignores its dialog and button index.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.content.DialogInterface

object DismissDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Intentionally does nothing.
    }
}
