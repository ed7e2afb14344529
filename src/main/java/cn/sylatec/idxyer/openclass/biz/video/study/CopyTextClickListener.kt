/*
 * Dialog button handler that puts the given text on the system clipboard as an unlabeled
 * plain-text clip, then shows the activity's copy-success message; the dialog and button index are
 * ignored.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import cn.sylatec.idxyer.openclass.R
import message.MessageUtils

internal class CopyTextClickListener(private val text: String,
                                     private val activity: VideoStudyActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text))
        MessageUtils.show(activity, R.string.message_copy_success)
    }

}
