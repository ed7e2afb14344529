/*
 * No-op dialog click handler; the click and button index are ignored.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = Unit
}
