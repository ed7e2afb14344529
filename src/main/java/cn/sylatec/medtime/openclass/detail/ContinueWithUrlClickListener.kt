/*
 * On click, resumes playback through VideoDetailActivity.continuePlay and then closes the dialog.
 * The url passed in is stored as a property of the listener.
 */
package cn.sylatec.medtime.openclass.detail

import android.support.v7.app.AlertDialog
import android.view.View

class ContinueWithUrlClickListener(val dialog: AlertDialog,
                                            val activity: VideoDetailActivity,
                                            val url: String) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.continuePlay()
        dialog.dismiss()
    }
}
