package analytics

/**
 * 旧写法的埋点入口，同 [AnalyticsTracker]：返回 [PageEvent.Builder]。
 */
object EventBuilder {

    @JvmStatic
    fun event(eventName: String?, pageName: String?): PageEvent.Builder = PageEvent.Builder(eventName, pageName)

    @JvmStatic
    fun event(name: String?): PageEvent.Builder = AnalyticsTracker.forName(name)

    @JvmStatic
    fun forEvent(eventName: String?, pageName: String?): PageEvent.Builder = PageEvent.Builder(eventName, pageName)

    @JvmStatic
    fun create(eventName: String?, pageName: String?): PageEvent.Builder = PageEvent.Builder(eventName, pageName)

    @JvmStatic
    fun create(name: String?): PageEvent.Builder = AnalyticsTracker.forName(name)

    @JvmStatic
    fun createForPage(eventName: String?, pageName: String?): PageEvent.Builder = PageEvent.Builder(eventName, pageName)

    @JvmStatic
    fun page(pageName: String?): PageEvent.Builder = PageEvent.Builder(pageName)

    @JvmStatic
    fun forPage(pageName: String?): PageEvent.Builder = PageEvent.Builder(pageName)

    @JvmStatic
    fun logView(pageName: String?): PageEvent.Builder = PageEvent.Builder(pageName)
}
