/*
 * An empty click handler, so the AlertDialog's own dismissal is the button's only effect.
 */
package cn.sylatec.medtime.video.detail

import android.content.DialogInterface

internal object DefaultClickListener : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
	}
}
