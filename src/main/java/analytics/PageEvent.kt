package analytics

import app.common.DeviceUtil
import app.core.AppCore
import cn.sylatec.library.dxycore.model.PageEventData

class PageEvent {
    class Builder {
        private var eventName: String? = null
        private var pageName: String? = null
        private var objId: String? = null
        private var objName: String? = null
        private var ot: String? = null
        private var rm: String? = null
        private var tp: String? = null
        private var extParams: Map<String, Any>? = null
        constructor()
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

        fun setExt(ext: Map<String, Any>?): Builder {
            extParams = ext
            return this
        }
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
                // Logs the payload before posting; any exception here or in posting is swallowed,
                // so a failed send is silent.
                DeviceUtil.logInfo(pageEventData.showData())
                postEvent(pageEventData)
            } catch (e: Exception) {
            }
        }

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
                // Uses what 4, which makes the handler flush immediately after reporting.
                postEventNow(pageEventData)
            } catch (e: Exception) {
            }
        }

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
                // Page entry and exit always force tp to "app_p", overriding any value passed to
                // setTp.
                pageEventData.tp = "app_p"
                DeviceUtil.logInfo(pageEventData.showData())
                // Entry reports the page view (what 2), which reads the referrer recorded by the
                // previous exit.
                postPageEntry(pageEventData)
            } catch (e: Exception) {
            }
        }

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
                // Exit (what 3) records this page as the referrer for the next entry and ends its
                // page timing.
                postPageExit(pageEventData)
            } catch (e: Exception) {
            }
        }

        @Throws(Exception::class)
        private fun postPageEntry(obj: PageEventData) {
            val appCore = AppCore.getInstance()
            val handler = appCore.monitorHandler
            // If the monitor handler is not set, the event is dropped without error.
            if (handler != null) {
                // obtainMessage binds the message to this handler; the handler's looper thread
                // does the reporting, not the caller.
                val m = handler.obtainMessage()
                m.what = 2
                m.obj = obj
                handler.sendMessage(m)
            }
        }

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

    companion object {
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }

        @JvmStatic
        fun newBuilder(pageName: String?): Builder {
            return Builder(pageName)
        }

        @JvmStatic
        fun newBuilder(eventName: String?, pageName: String?): Builder {
            return Builder(eventName, pageName)
        }
    }
}
