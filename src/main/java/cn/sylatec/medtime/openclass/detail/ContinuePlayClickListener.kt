/*
 * On click, resumes playback through VideoDetailActivity.continuePlay and then closes the dialog
 * that held the button.
 */
package cn.sylatec.medtime.openclass.detail

import android.support.v7.app.AlertDialog
import android.view.View

class ContinuePlayClickListener(val dialog: AlertDialog,
                                val activity: VideoDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.continuePlay()
        dialog.dismiss()
    }
}
