package analytics

/**
 * 页面内事件的埋点入口，返回 [PageEvent.Builder]。
 */
object CountlyEvents {

    @JvmStatic
    fun appPageEventBuilder(eventName: String?, pageName: String?): PageEvent.Builder =
        PageEvent.Builder(eventName, pageName)
}
