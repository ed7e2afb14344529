/*
 * Dialog button listener that does nothing, so the dialog simply closes.
 */
package cn.sylatec.idxyer.book.reader

import android.content.DialogInterface

/**
 * 不做任何操作的OnClickListener
 **/

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
