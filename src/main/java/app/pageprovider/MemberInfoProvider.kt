/*
 * Handler that wraps the repository's member info result in a code 0 ActionResult, or returns null
 * when no builder is given.
 */
package app.pageprovider

import app.openclass.OpenClassRepository2
import handler.Handler2
import request.ActionResult
import request.RequestBuilder

class MemberInfoProvider : Handler2<Any> {
    fun pageName(): String = "memberInfo"

    override fun execute(builder: RequestBuilder<Any>?): ActionResult<*>? {
        builder ?: return null
        return ActionResult.Builder<Any>().apply {
            setCode(0)
            // Request data is ignored; each call invokes getMemberInfo on the repository singleton
            // again.
            setObject(OpenClassRepository2.getInstance().getMemberInfo())
        }.build()
    }

    override fun isEnabled(builder: RequestBuilder<Any>?): Boolean = false
}
