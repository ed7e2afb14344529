/*
 * Opens MainActivity with a clicked push message's body, but only when a context and a non-blank
 * body are both present.
 */
package cn.sylatec.idxyer.component

import android.content.Context
import cn.sylatec.idxyer.main.MainActivity
import cn.sylatec.library.beltenia.DXYMessageClickReceiver

class DXYGPushClickReceiver : DXYMessageClickReceiver() {

    override fun onMessageClick(context: Context?, bodyJson: String?) {
        if (context != null && !bodyJson.isNullOrBlank()) {
            MainActivity.launch(context, bodyJson)
        }
    }
}
