/*
 * Handler whose execute returns code 0 with a new main fragment for any non-null request; a null
 * request gives null.
 */
package app.pageprovider

import cn.sylatec.idxyer.openclass.main.OCMainFragment
import handler.Handler2
import request.ActionResult
import request.RequestBuilder

class MainFragmentProvider : Handler2<Any> {

    fun pageName(): String {
        return "fragment"
    }

    override fun execute(builder: RequestBuilder<Any>?): ActionResult<*>? {
        builder ?: return null
        return ActionResult.Builder<Any>().apply {
            setCode(0)
            // Built anew on every call, so no fragment instance is shared between results.
            setObject(OCMainFragment.newInstance())
        }.build()
    }

    override fun isEnabled(builder: RequestBuilder<Any>?): Boolean = false
}
