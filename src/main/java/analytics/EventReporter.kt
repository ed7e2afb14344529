/*
 * Turns PageEventData into parameter maps and passes them to Analytics. Every map starts with the
 * device fields from buildCommonParams, then gets page or event keys, then any non-empty optional
 * fields. Page exits and page views share state through Constants.emptyText. setCurrentPage stores
 * the exiting page's name there, and the next reportPageView sends it as the referrer rpg. An exit
 * must therefore be handled before the following entry for the referrer to be right.
 */
package analytics

import android.text.TextUtils
import app.analytics.Analytics
import app.constants.Constants
import app.core.AppCore
import cn.sylatec.library.dxycore.model.PageEventData

object EventReporter {
    /**
     * Every public entry point ignores null data, so a message whose obj is null does nothing.
     */
    fun trackEvent(data: PageEventData?) {
        data?.let {
                reportEvent(data)
        }
    }

    fun trackPageView(data: PageEventData?) {
        data?.let {
                reportPageView(data)
        }
    }

    fun startPage(data: PageEventData?) {
        data?.let {
                setCurrentPage(data)
        }
    }
    /**
     * 立即上报一条事件
     */
    fun trackEventAndFlush(data: PageEventData?) {
        data?.let {
                reportEventAndFlush(data)
        }
    }

    /**
     * Saves the page name as the referrer for the next page view, then ends the page in Analytics.
     */
    private fun setCurrentPage(data: PageEventData) {
        Constants.emptyText = data.pageName
        val appCore = AppCore.getInstance()
        Analytics.onPageEnd(appCore.appContext, data.pageName)
    }

    /**
     * 调用监测方法，上报页面停留的数据
     */
    private fun reportPageView(data: PageEventData) {
        // pg and rpg are always put, even when null, while the event path drops empty names. rpg
        // holds whatever the last setCurrentPage stored.
        val params = buildPageParams(data.pageName, Constants.emptyText)
        if (!TextUtils.isEmpty(data.objId)) {
            params["oid"] = data.objId
        }
        if (!TextUtils.isEmpty(data.objName)) {
            params["on"] = data.objName
        }
        if (!TextUtils.isEmpty(data.tp)) {
            params["tp"] = data.tp
        }
        if (!TextUtils.isEmpty(data.rm)) {
            params["rm"] = data.rm
        }
        if (!TextUtils.isEmpty(data.ot)) {
            params["ot"] = data.ot
        }
        // ext is put as the map itself, nested under one key, and only when it has at least one
        // entry.
        if (data.ext != null && !data.ext!!.isEmpty()) {
            params["ext"] = data.ext
        }
        val appCore = AppCore.getInstance()
        Analytics.onPageStart(appCore.appContext, data.pageName, params)
    }


    /**
     * 调用监测方法，上报事件
     */
    private fun reportEvent(data: PageEventData) {
        val params = buildEventParams(data.eventName, data.pageName)

        if (!TextUtils.isEmpty(data.objId)) {
            params["oid"] = data.objId
        }
        if (!TextUtils.isEmpty(data.objName)) {
            params["on"] = data.objName
        }
        if (!TextUtils.isEmpty(data.tp)) {
            params["tp"] = data.tp
        }
        if (!TextUtils.isEmpty(data.rm)) {
            params["rm"] = data.rm
        }
        if (!TextUtils.isEmpty(data.ot)) {
            params["ot"] = data.ot
        }
        if (data.ext != null && !data.ext!!.isEmpty()) {
            params["ext"] = data.ext
        }
        val appCore = AppCore.getInstance()
        Analytics.onEvent(appCore.appContext, params)
    }

    /**
     * 立即上报一条事件
     */
    private fun reportEventAndFlush(data: PageEventData) {
        val params = buildEventParams(data.eventName, data.pageName)

        if (!TextUtils.isEmpty(data.objId)) {
            params["oid"] = data.objId
        }
        if (!TextUtils.isEmpty(data.objName)) {
            params["on"] = data.objName
        }
        if (!TextUtils.isEmpty(data.tp)) {
            params["tp"] = data.tp
        }
        if (!TextUtils.isEmpty(data.rm)) {
            params["rm"] = data.rm
        }
        if (!TextUtils.isEmpty(data.ot)) {
            params["ot"] = data.ot
        }
        if (data.ext != null && !data.ext!!.isEmpty()) {
            params["ext"] = data.ext
        }
        val appCore = AppCore.getInstance()
        // Builds the same map as reportEvent; the only difference is the flush after onEvent.
        Analytics.onEvent(appCore.appContext, params)
        val appCore1 = AppCore.getInstance()
        Analytics.flush(appCore1.appContext)
    }

    /**
     * 页面监测的参数拼接
     *
     * @param pageName      页面名称
     * @param referrerPageName 来源页面
     */
    private fun buildPageParams(pageName: String?, referrerPageName: String?): MutableMap<String, Any?> {
        val params = buildCommonParams()
        params["pg"] = pageName
        params["rpg"] = referrerPageName
        return params
    }


    /**
     * 事件监测的参数拼接
     *
     * @param eventName 事件名称
     * @param pageName  当前页面名称
     */
    private fun buildEventParams(eventName: String?, pageName: String?): MutableMap<String, Any?> {
        val params = buildCommonParams()
        // Example: eventName "event_share" becomes "app_e_share", and pageName "page_home" or
        // "app_page_home" both become "app_p_home". replace swaps every occurrence, not only the
        // prefix, so "event_a_event_b" becomes "app_e_a_app_e_b". Names without these prefixes
        // pass through unchanged.
        var eventId = eventName
        if (!TextUtils.isEmpty(eventName)) {
            if (eventName!!.startsWith("event_")) {
                eventId = eventName.replace("event_", "app_e_")
            }
        }
        var currentPageName = pageName
        if (!TextUtils.isEmpty(pageName)) {
            currentPageName = if (pageName!!.startsWith("app_page_")) {
                pageName.replace("app_page_", "app_p_")
            } else if (pageName.startsWith("page_")) {
                pageName.replace("page_", "app_p_")
            } else {
                pageName
            }
        }
        // eid and pg are left out when empty or null, so the map may hold only the common fields.
        if (!TextUtils.isEmpty(eventId)) {
            params["eid"] = eventId
        }
        if (!TextUtils.isEmpty(currentPageName)) {
            params["pg"] = currentPageName
        }
        return params
    }

    private fun buildCommonParams(): MutableMap<String, Any?> {
        // LinkedHashMap keeps insertion order: un, mc and ac first, then the page or event keys,
        // then the optional fields.
        val params: MutableMap<String, Any?> = LinkedHashMap()
        val appCore = AppCore.getInstance()
        params["un"] = appCore.uuid
        val appCore1 = AppCore.getInstance()
        params["mc"] = appCore1.osVersion
        val appCore3 = AppCore.getInstance()
        params["ac"] = appCore3.deviceModel
        return params
    }
}
