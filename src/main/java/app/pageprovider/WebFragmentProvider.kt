/*
 * Handler returning a freshly created web fragment with code 0 for each non-null request; a null
 * request yields null.
 */
package app.pageprovider

import cn.sylatec.idxyer.openclass.main.webview.OCWebFragment
import handler.Handler2
import request.ActionResult
import request.RequestBuilder

class WebFragmentProvider : Handler2<Any> {

    fun pageName(): String {
        return "webMainfragment"
    }

    override fun execute(builder: RequestBuilder<Any>?): ActionResult<*>? {
        builder ?: return null
        return ActionResult.Builder<Any>().apply {
            setCode(0)
            setObject(OCWebFragment.create())
        }.build()
    }

    /**
     * Reports false for any builder, including null.
     */
    override fun isEnabled(builder: RequestBuilder<Any>?): Boolean = false
}
