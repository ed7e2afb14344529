/*
 * Dialog click listener that ignores every click; the dialog still dismisses itself.
 */
package cn.sylatec.idxyer.component.pickmedia

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
