package cn.sylatec.idxyer.openclass.biz.video.detail

import android.content.DialogInterface

internal object PositiveDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // ignored
    }

}
