/*
 * Handles the negative button of a nickname dialog by sending the app_e_set_nickname_no event for
 * the publish page and dismissing the dialog, with no other action.
 */
package cn.sylatec.idxyer.post.biz.publish

import analytics.CountlyEvents
import android.support.v7.app.AlertDialog
import android.view.View

class NicknameCancelListener(
        private val dialog: AlertDialog,
        private val fragment: PublishEditFragment,
        private val activity: PublishActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        CountlyEvents.appPageEventBuilder("app_e_set_nickname_no", PublishActivity.getPageName()).send()
        dialog.dismiss()
    }

}
