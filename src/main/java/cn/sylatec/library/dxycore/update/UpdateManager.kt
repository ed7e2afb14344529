/*
 * Entry points for acting on an update. showDialog offers the update and routes each button to one
 * of three actions: a download, a reminder notification or an ignore mark. startDownloadService
 * starts DownloadService with the URL under the exact key that the service reads back.
 */
package cn.sylatec.library.dxycore.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import cn.sylatec.library.dxycore.model.DxyUpdateBean
import core.R

class UpdateManager {
    companion object {
        @JvmStatic
        fun startDownloadService(context: Context, defaultUrl: String) {
            // An empty URL starts nothing.
            if (!TextUtils.isEmpty(defaultUrl)) {
                // The intent targets the application context, so the service start does not depend
                // on the caller's lifetime.
                val intent = Intent(context.applicationContext, DownloadService::class.java)
                intent.putExtra("default_url", defaultUrl)
                ContextCompat.startForegroundService(context, intent)
            }
        }

        fun showDialog(context: Context, force: Boolean, updateBean: DxyUpdateBean) {
            // Unless force is set, a version the user ignored is never offered again; force skips
            // the stored mark.
            if (!force && UpdatePrefs.isVersionIgnored(context, updateBean.version)) {
                return
            }

            // Only a live, non-finishing Activity can host the dialog; any other context shows
            // nothing.
            if (context is Activity && !context.isFinishing) {
                // The dialog is not cancelable, so it closes only through a button. The "later"
                // button posts a reminder whose tap broadcasts to VersionUpdateReceiver, which
                // starts the same download.
                AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.dxy_app_update_dialog_title, updateBean.version))
                        .setMessage(updateBean.upgradeDescription)
                        .setPositiveButton(R.string.dxy_app_update_btn_download) { _, _ ->
                            startDownloadService(context, updateBean.downloadUrl)
                        }
                        .setNeutralButton(R.string.dxy_app_update_btn_later) { _, _ ->
                            UpdateNotificationHelper(context).showNotification(updateBean.downloadUrl)
                        }
                        .setNegativeButton(R.string.dxy_app_update_btn_ignore) { _, _ ->
                            UpdatePrefs.markVersionIgnored(context, updateBean.version)
                        }
                        .setCancelable(false)
                        .show()
            }
        }
    }
}
