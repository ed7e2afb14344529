package analytics

/**
 * 埋点入口：按事件名、页面名取得 [PageEvent.Builder]，由它上报。
 * 只给一个名字时，app_p / page_ 开头的是页面，其余是事件。
 */
class AnalyticsTracker {

    companion object {

        @JvmStatic
        val tracker: Companion
            get() = this

        @JvmStatic
        val instance: Companion
            get() = this

        @JvmStatic
        fun event(eventName: String?, pageName: String?): PageEvent.Builder = PageEvent.Builder(eventName, pageName)

        @JvmStatic
        fun event(eventName: String?): PageEvent.Builder = PageEvent.Builder().setEventName(eventName)

        @JvmStatic
        fun track(eventName: String?, pageName: String?): PageEvent.Builder = PageEvent.Builder(eventName, pageName)

        @JvmStatic
        fun track(name: String?): PageEvent.Builder = forName(name)

        @JvmStatic
        fun trackEvent(eventName: String?, pageName: String?): PageEvent.Builder = PageEvent.Builder(eventName, pageName)

        @JvmStatic
        fun forEvent(eventName: String?, pageName: String?): PageEvent.Builder = PageEvent.Builder(eventName, pageName)

        @JvmStatic
        fun forPageEvent(eventName: String?, pageName: String?): PageEvent.Builder = PageEvent.Builder(eventName, pageName)

        @JvmStatic
        fun create(eventName: String?, pageName: String?): PageEvent.Builder = PageEvent.Builder(eventName, pageName)

        @JvmStatic
        fun page(pageName: String?): PageEvent.Builder = PageEvent.Builder(pageName)

        @JvmStatic
        fun trackPage(pageName: String?): PageEvent.Builder = PageEvent.Builder(pageName)

        @JvmStatic
        fun forPage(pageName: String?): PageEvent.Builder = PageEvent.Builder(pageName)

        @JvmStatic
        fun pageTracker(pageName: String?): PageEvent.Builder = PageEvent.Builder(pageName)

        @JvmStatic
        fun newBuilder(pageName: String?): PageEvent.Builder = PageEvent.Builder(pageName)

        @JvmStatic
        fun forName(name: String?): PageEvent.Builder {
            val page = name != null && (name.startsWith("app_p") || name.startsWith("page_"))
            return if (page) PageEvent.Builder(name) else PageEvent.Builder().setEventName(name)
        }
    }
}
