/*
 * Cancel button of the prompt that NetworkStateListener shows. It only closes the dialog, so the
 * player that the listener paused stays paused.
 */
package cn.sylatec.medtime.openclass.detail

import android.support.v7.app.AlertDialog
import android.view.View

class MobileCancelClickListener(val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
