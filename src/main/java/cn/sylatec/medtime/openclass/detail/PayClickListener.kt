/*
 * Opens the activity's pay dialog under the fragment tag "pay" when getPayDialog returns one, then
 * closes the prompt dialog. The prompt is closed even when there is no pay dialog.
 */
package cn.sylatec.medtime.openclass.detail

import android.support.v7.app.AlertDialog
import android.view.View

class PayClickListener(val dialog: AlertDialog,
                                val activity: VideoDetailActivity): View.OnClickListener {
    override fun onClick(v: View) {
        val orderDialog: VideoAlipayDialog? = activity.getPayDialog()
        if (orderDialog != null) orderDialog.show(activity.getSupportFragmentManager(), "pay")
        dialog.dismiss()
    }
}
