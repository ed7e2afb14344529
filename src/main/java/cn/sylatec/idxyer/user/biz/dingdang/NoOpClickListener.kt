/*
 * A shared dialog button listener that does nothing when clicked.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {}
}
