/*
 * Dialog button listener with an empty body, shared as one object instance.
 */
package cn.sylatec.idxyer.post.biz.videodetail

import android.content.DialogInterface

object InertDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

    }


}
