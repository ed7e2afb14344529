/*
 * Runs on the given looper and hands each message's PageEventData payload to EventReporter,
 * picking the reporting call by what; codes other than 1 to 4 are ignored.
 */
package analytics

import android.os.Handler
import android.os.Looper
import android.os.Message
import cn.sylatec.library.dxycore.model.PageEventData

class EventHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        // what: 1 事件, 2 页面进入, 3 页面退出, 4 立即上报事件
        when (msg.what) {
            1 -> EventReporter.trackEvent(msg.obj as PageEventData?)
            2 -> EventReporter.trackPageView(msg.obj as PageEventData?)
            3 -> EventReporter.startPage(msg.obj as PageEventData?)
            4 -> EventReporter.trackEventAndFlush(msg.obj as PageEventData?)
        }
    }

    companion object
}
