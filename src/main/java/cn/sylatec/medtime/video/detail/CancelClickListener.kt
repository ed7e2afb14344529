/*
 * A button handler that does nothing; AlertDialog still dismisses itself when the button is
 * pressed.
 */
package cn.sylatec.medtime.video.detail

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
	}
}
