/*
 * Collects tracking fields through a chainable Builder and posts them as PageEventData messages to
 * AppCore's monitorHandler. The what codes 1 to 4 match EventHandler's dispatch. Callers get a
 * Builder from a companion factory, set fields through many synonymous setters, then finish with
 * one send method. send posts a normal event (1), sendNow an immediate one (4), sendPageEntry a
 * page entry (2) and sendPageExit a page exit (3). Named extras pile up in an ext map. Each send
 * builds a fresh PageEventData from the current builder state, so the same Builder can be sent
 * again.
 */
package analytics

import app.common.DeviceUtil
import app.core.AppCore
import cn.sylatec.library.dxycore.model.PageEventData

/**
 * Holds no state of its own; only the nested Builder and the companion factories are used.
 */
class PageEvent {
    /**
     * Fields stay null until set and are copied into a new PageEventData on each send call;
     * sending does not reset the builder.
     */
    class Builder {
        private var eventName: String? = null
        private var pageName: String? = null
        private var objId: String? = null
        private var objName: String? = null
        private var ot: String? = null
        private var rm: String? = null
        private var tp: String? = null
        /**
         * Never mutated in place: setExt replaces it, and putExt swaps in a new map each time.
         */
        private var extParams: Map<String, Any>? = null
        constructor()
        /**
         * A single argument is always the page name; the two-argument form takes the event name
         * first.
         */
        constructor(pageName: String?) {
            this.pageName = pageName
        }

        constructor(eventName: String?, pageName: String?) {
            this.eventName = eventName
            this.pageName = pageName
        }

        fun setEventName(eventName: String?): Builder {
            this.eventName = eventName
            return this
        }

        fun setPageName(pageName: String?): Builder {
            this.pageName = pageName
            return this
        }

        fun setObjId(objId: String?): Builder {
            this.objId = objId
            return this
        }

        fun setObjName(objName: String?): Builder {
            this.objName = objName
            return this
        }

        fun setOt(ot: String?): Builder {
            this.ot = ot
            return this
        }

        fun setRm(rm: String?): Builder {
            this.rm = rm
            return this
        }

        fun setTp(tp: String?): Builder {
            this.tp = tp
            return this
        }

        /**
         * Replaces the whole ext map and drops entries added earlier through putExt. Entries added
         * afterwards go into a copy, so the map passed here is not modified.
         */
        fun setExt(ext: Map<String, Any>?): Builder {
            extParams = ext
            return this
        }
        // 调用处使用的同义写法：事件名、页面名、对象 id/名称、ot/rm/tp
        fun event(eventName: String?): Builder = setEventName(eventName)
        fun setEvent(eventName: String?): Builder = setEventName(eventName)
        fun eventId(eventName: String?): Builder = setEventName(eventName)
        fun page(pageName: String?): Builder = setPageName(pageName)
        fun setPage(pageName: String?): Builder = setPageName(pageName)
        fun pageName(pageName: String?): Builder = setPageName(pageName)
        /**
         * The id aliases accept any type and store its toString, so 42 becomes "42". Passing null
         * clears an id that was set before.
         */
        fun objectId(objId: Any?): Builder = setObjId(objId?.toString())
        fun setObjectId(objId: Any?): Builder = setObjId(objId?.toString())
        fun id(objId: Any?): Builder = setObjId(objId?.toString())
        fun setId(objId: Any?): Builder = setObjId(objId?.toString())
        fun withId(objId: Any?): Builder = setObjId(objId?.toString())
        fun entityId(objId: Any?): Builder = setObjId(objId?.toString())
        fun withEntityId(objId: Any?): Builder = setObjId(objId?.toString())
        fun withObjectId(objId: Any?): Builder = setObjId(objId?.toString())
        fun setObjectName(objName: String?): Builder = setObjName(objName)
        fun setType(tp: String?): Builder = setTp(tp)
        /**
         * type and entityType also convert to a string, while setType takes a String directly.
         */
        fun type(tp: Any?): Builder = setTp(tp?.toString())
        fun objId(objId: Any?): Builder = setObjId(objId?.toString())
        /**
         * withValue sets the object id, not an ext entry.
         */
        fun withValue(objId: Any?): Builder = setObjId(objId?.toString())
        fun setName(objName: String?): Builder = setObjName(objName)
        fun entityType(tp: Any?): Builder = setTp(tp?.toString())

        // 单个取值作为对象 id，Map 并入 ext
        fun param(value: Any?): Builder = putValue(value)
        fun setParam(value: Any?): Builder = putValue(value)
        fun putParam(value: Any?): Builder = putValue(value)
        fun addParam(value: Any?): Builder = putValue(value)
        fun setValue(value: Any?): Builder = putValue(value)
        fun setEventValue(value: Any?): Builder = putValue(value)
        fun setDataParam(value: Any?): Builder = putValue(value)
        fun params(value: Any?): Builder = putValue(value)
        fun setParams(value: Any?): Builder = putValue(value)
        fun addParams(value: Any?): Builder = putValue(value)
        fun putParams(value: Any?): Builder = putValue(value)
        fun withParams(value: Any?): Builder = putValue(value)
        fun extras(value: Any?): Builder = putValue(value)
        fun setExtras(value: Any?): Builder = putValue(value)
        fun setExtra(value: Any?): Builder = putValue(value)
        fun prpts(value: Any?): Builder = putValue(value)
        fun putAll(value: Any?): Builder = putValue(value)
        fun extra(value: Any?): Builder = putValue(value)
        fun withParam(value: Any?): Builder = putValue(value)
        /**
         * The two-argument forms add one ext entry under the given key instead of going through
         * putValue.
         */
        fun params(key: String, value: Any?): Builder = putExt(key, value)
        fun withParams(key: String, value: Any?): Builder = putExt(key, value)

        // 其余命名的属性放进 ext
        fun setTag(value: Any?): Builder = putExt("tag", value)
        fun tag(value: Any?): Builder = putExt("tag", value)
        fun tab(value: Any?): Builder = putExt("tab", value)
        fun setPrevTab(value: Any?): Builder = putExt("prevTab", value)
        fun setCurTab(value: Any?): Builder = putExt("curTab", value)
        fun channel(value: Any?): Builder = putExt("channel", value)
        fun module(value: Any?): Builder = putExt("module", value)
        fun setModule(value: Any?): Builder = putExt("module", value)
        fun title(value: Any?): Builder = putExt("title", value)
        fun label(value: Any?): Builder = putExt("label", value)
        fun setLabel(value: Any?): Builder = putExt("label", value)
        fun position(value: Any?): Builder = putExt("pos", value)
        fun setPosition(value: Any?): Builder = putExt("pos", value)
        fun withPosition(value: Any?): Builder = putExt("pos", value)
        fun source(value: Any?): Builder = putExt("source", value)
        fun setSource(value: Any?): Builder = putExt("source", value)
        fun trackSource(value: Any?): Builder = putExt("source", value)
        fun sourceType(value: Any?): Builder = putExt("sourceType", value)
        fun category(value: Any?): Builder = putExt("category", value)
        fun setCategory(value: Any?): Builder = putExt("category", value)
        fun setChannel(value: Any?): Builder = putExt("channel", value)
        fun relatedId(value: Any?): Builder = putExt("relatedId", value)
        fun itemIds(value: Any?): Builder = putExt("itemIds", value)
        fun boardId(value: Any?): Builder = putExt("boardId", value)
        fun setTarget(value: Any?): Builder = putExt("target", value)
        fun fromPage(value: Any?): Builder = putExt("fromPage", value)
        fun setPageId(value: Any?): Builder = putExt("pageId", value)
        fun pageId(value: Any?): Builder = putExt("pageId", value)
        fun setPageType(value: Any?): Builder = putExt("pageType", value)
        fun contentId(value: Any?): Builder = putExt("contentId", value)
        fun setContentId(value: Any?): Builder = putExt("contentId", value)
        fun setContentType(value: Any?): Builder = putExt("contentType", value)
        fun postId(value: Any?): Builder = putExt("postId", value)
        fun setArticleId(value: Any?): Builder = putExt("articleId", value)
        fun setItemId(value: Any?): Builder = putExt("itemId", value)
        fun courseId(value: Any?): Builder = putExt("courseId", value)
        fun setCourseId(value: Any?): Builder = putExt("courseId", value)
        fun withCourseId(value: Any?): Builder = putExt("courseId", value)
        fun setUserId(value: Any?): Builder = putExt("userId", value)
        fun setSpecialIds(value: Any?): Builder = putExt("specialIds", value)
        fun setStatus(value: Any?): Builder = putExt("status", value)
        fun setState(value: Any?): Builder = putExt("state", value)
        fun linkUrl(value: Any?): Builder = putExt("url", value)
        fun url(value: Any?): Builder = putExt("url", value)

        /**
         * A Map is flattened into ext one entry at a time, with keys converted to strings and null
         * values skipped. For example, mapOf("a" to 1, "b" to null) adds only a=1. Any other
         * value, including null, becomes the object id, so putValue(null) clears objId.
         */
        private fun putValue(value: Any?): Builder {
            if (value is Map<*, *>) {
                for ((key, item) in value) {
                    putExt(key.toString(), item)
                }
                return this
            }
            return setObjId(value?.toString())
        }

        /**
         * A null value leaves ext untouched. Otherwise the existing entries are copied into a new
         * LinkedHashMap and the key is overwritten. A map already handed to a sent PageEventData
         * is therefore never changed by later calls on this builder.
         */
        private fun putExt(key: String, value: Any?): Builder {
            if (value != null) {
                val ext = LinkedHashMap<String, Any>()
                extParams?.let { ext.putAll(it) }
                ext[key] = value
                extParams = ext
            }
            return this
        }

        // 发送事件、进入页面、离开页面的同义写法
        fun track() = send()
        fun report() = send()
        fun commit() = send()
        fun click() = send()
        fun step() = send()
        fun build() = send()
        fun complete() = send()
        /**
         * Every entry alias posts what 2 and every exit alias posts what 3.
         */
        fun start() = sendPageEntry()
        fun begin() = sendPageEntry()
        fun resume() = sendPageEntry()
        fun pageStart() = sendPageEntry()
        fun onPageStart() = sendPageEntry()
        fun onResume() = sendPageEntry()
        fun onStart() = sendPageEntry()
        fun sendPageStart() = sendPageEntry()
        fun pageShow() = sendPageEntry()
        fun show() = sendPageEntry()
        fun sendEnter() = sendPageEntry()
        fun stop() = sendPageExit()
        fun end() = sendPageExit()
        fun pause() = sendPageExit()
        fun pageEnd() = sendPageExit()
        fun onPageEnd() = sendPageExit()
        fun onPause() = sendPageExit()
        fun onEnd() = sendPageExit()
        fun sendPageEnd() = sendPageExit()
        fun pageHide() = sendPageExit()
        fun hide() = sendPageExit()
        fun sendExit() = sendPageExit()

        /**
         * Any exception while building or posting is swallowed, so a failed event is lost without
         * notice. The data is logged through showData before posting.
         */
        fun send() {
            try {
                val pageEventData = PageEventData()
                pageEventData.eventName = eventName
                pageEventData.pageName = pageName
                pageEventData.ext = extParams
                pageEventData.objId = objId
                pageEventData.objName = objName
                pageEventData.ot = ot
                pageEventData.rm = rm
                pageEventData.tp = tp
                DeviceUtil.logInfo(pageEventData.showData())
                postEvent(pageEventData)
            } catch (e: Exception) {
            }
        }

        /**
         * Same fields as send, but posted with what 4, which EventHandler routes to
         * trackEventAndFlush.
         */
        fun sendNow() {
            try {
                val pageEventData = PageEventData()
                pageEventData.eventName = eventName
                pageEventData.pageName = pageName
                pageEventData.ext = extParams
                pageEventData.objId = objId
                pageEventData.objName = objName
                pageEventData.ot = ot
                pageEventData.rm = rm
                pageEventData.tp = tp
                DeviceUtil.logInfo(pageEventData.showData())
                postEventNow(pageEventData)
            } catch (e: Exception) {
            }
        }

        /**
         * tp is always "app_p" here, so any value from setTp or type is ignored for page entries.
         */
        fun sendPageEntry() {
            try {
                val pageEventData = PageEventData()
                pageEventData.pageName = pageName
                pageEventData.eventName = eventName
                pageEventData.pageName = pageName
                pageEventData.ext = extParams
                pageEventData.objId = objId
                pageEventData.objName = objName
                pageEventData.ot = ot
                pageEventData.rm = rm
                pageEventData.tp = "app_p"
                DeviceUtil.logInfo(pageEventData.showData())
                postPageEntry(pageEventData)
            } catch (e: Exception) {
            }
        }

        /**
         * Matches sendPageEntry except that it posts what 3; tp is again forced to "app_p".
         */
        fun sendPageExit() {
            try {
                val pageEventData = PageEventData()
                pageEventData.pageName = pageName
                pageEventData.pageName = pageName
                pageEventData.eventName = eventName
                pageEventData.pageName = pageName
                pageEventData.ext = extParams
                pageEventData.objId = objId
                pageEventData.objName = objName
                pageEventData.ot = ot
                pageEventData.rm = rm
                pageEventData.tp = "app_p"
                DeviceUtil.logInfo(pageEventData.showData())
                postPageExit(pageEventData)
            } catch (e: Exception) {
            }
        }

        /**
         * If AppCore has no monitorHandler, the entry is dropped without error. obtainMessage
         * returns a Message already targeted at that handler, so sendMessage queues it on the
         * handler's looper.
         */
        @Throws(Exception::class)
        private fun postPageEntry(obj: PageEventData) {
            val appCore = AppCore.getInstance()
            val handler = appCore.monitorHandler
            if (handler != null) {
                val m = handler.obtainMessage()
                m.what = 2
                m.obj = obj
                handler.sendMessage(m)
            }
        }

        /**
         * Through EventHandler, what 3 reaches EventReporter.startPage, which stores the page name
         * as the next referrer and ends the page in Analytics.
         */
        @Throws(Exception::class)
        private fun postPageExit(obj: PageEventData) {
            val appCore = AppCore.getInstance()
            val handler = appCore.monitorHandler
            if (handler != null) {
                val m = handler.obtainMessage()
                m.what = 3
                m.obj = obj
                handler.sendMessage(m)
            }
        }

        /**
         * what 1 reaches trackEvent; as with the other posts, a missing handler means nothing is
         * sent.
         */
        @Throws(Exception::class)
        private fun postEvent(obj: PageEventData) {
            val appCore = AppCore.getInstance()
            val handler = appCore.monitorHandler
            if (handler != null) {
                val m = handler.obtainMessage()
                m.what = 1
                m.obj = obj
                handler.sendMessage(m)
            }
        }

        /**
         * what 4 makes EventHandler report and flush in one step.
         */
        @Throws(Exception::class)
        private fun postEventNow(obj: PageEventData) {
            val appCore = AppCore.getInstance()
            val handler = appCore.monitorHandler
            if (handler != null) {
                val m = handler.obtainMessage()
                m.what = 4
                m.obj = obj
                handler.sendMessage(m)
            }
        }
    }

    /**
     * Factories only: each returns a new Builder, except getInstance, which returns the companion
     * itself.
     */
    companion object {
        @JvmStatic
        fun getInstance(): Companion = this

        @JvmStatic
        fun builder(): Builder = Builder()

        /**
         * The two-argument factories all take the event name first, then the page name.
         */
        @JvmStatic
        fun create(eventName: String?, pageName: String?): Builder = Builder(eventName, pageName)

        @JvmStatic
        fun build(eventName: String?, pageName: String?): Builder = Builder(eventName, pageName)

        @JvmStatic
        fun event(eventName: String?, pageName: String?): Builder = Builder(eventName, pageName)

        @JvmStatic
        fun get(eventName: String?, pageName: String?): Builder = Builder(eventName, pageName)

        @JvmStatic
        fun newEventBuilder(eventName: String?, pageName: String?): Builder = Builder(eventName, pageName)

        /**
         * The single-argument get gives a page builder, while the two-argument get gives an event
         * builder.
         */
        @JvmStatic
        fun get(pageName: String?): Builder = Builder(pageName)

        @JvmStatic
        fun page(pageName: String?): Builder = Builder(pageName)

        @JvmStatic
        fun forPage(pageName: String?): Builder = Builder(pageName)

        @JvmStatic
        fun newPageBuilder(pageName: String?): Builder = Builder(pageName)
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }

        @JvmStatic
        fun newBuilder(pageName: String?): Builder {
            return Builder(pageName)
        }

        /**
         * eventId and pageId map to eventName and pageName.
         */
        @JvmStatic
        fun newBuilder(eventId: String?, pageId: String?): Builder {
            return Builder(eventId, pageId)
        }
    }
}
