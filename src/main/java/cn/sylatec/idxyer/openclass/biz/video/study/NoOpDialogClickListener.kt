/*
 * Stateless dialog button listener that ignores its dialog and button index on every click.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Intentionally does nothing.
    }
}
