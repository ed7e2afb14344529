/*
 * Listens for connectivity broadcasts and, when NetworkUtils reports a connection, calls
 * PublishVideoReporter's report; a null context or no connection does nothing.
 */
package cn.sylatec.idxyer.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util2.AppLogger
import app.util2.NetworkUtils
import cn.sylatec.idxyer.post.biz.publish.PublishVideoReporter

class NetworkConnectChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        if (NetworkUtils.isConnected(context)) {
            AppLogger.verbose("PublishVideoService", "NetworkConnectChangedReceiver report video failed message")
            PublishVideoReporter.instance.report(context)
        }
    }

}
