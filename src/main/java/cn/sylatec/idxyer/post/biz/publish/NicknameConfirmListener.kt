/*
 * Handles the positive button of a nickname dialog by sending the app_e_set_nickname_yes event for
 * the publish page, opening the edit-nickname URL through UrlJumper with the activity as context,
 * and then dismissing the dialog.
 */
package cn.sylatec.idxyer.post.biz.publish

import analytics.CountlyEvents
import android.support.v7.app.AlertDialog
import android.view.View
import app.util2.UrlJumper
import config.UrlConfig

class NicknameConfirmListener(
        private val dialog: AlertDialog,
        private val fragment: PublishEditFragment,
        private val activity: PublishActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        CountlyEvents.appPageEventBuilder("app_e_set_nickname_yes", PublishActivity.getPageName()).send()
        UrlJumper.openSchemeUrl(activity, UrlConfig.editNicknameUrl())
        dialog.dismiss()
    }

}
