/*
 * Starts the download when the reminder's broadcast arrives, reading the URL from the extra that
 * UpdateNotificationHelper stored under the same key.
 */
package cn.sylatec.library.dxycore.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class VersionUpdateReceiver : BroadcastReceiver() {

    private val urlExtraKey = "dxy_download_url"

    override fun onReceive(context: Context, intent: Intent) {
        val url = intent.getStringExtra(urlExtraKey)

        UpdateManager.startDownloadService(context, url)
    }
}
