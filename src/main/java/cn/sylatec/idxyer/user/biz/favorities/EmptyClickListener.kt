/*
 * A dialog button listener that does nothing, shared through instance so a button just closes the
 * dialog.
 */
package cn.sylatec.idxyer.user.biz.favorities

import android.content.DialogInterface

/**
 * 空点击事件
 */
internal class EmptyClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

    }

    companion object {
        val instance = EmptyClickListener()
    }

}
