/*
 * Returns the repository's search keywords inside a code 0 ActionResult for any non-null request,
 * and null otherwise.
 */
package app.pageprovider

import app.openclass.OpenClassRepository2
import handler.Handler2
import request.ActionResult
import request.RequestBuilder

class SearchKeyWordsProvider : Handler2<Any> {
    fun pageName(): String = "searchKeyWords"

    override fun execute(builder: RequestBuilder<Any>?): ActionResult<*>? {
        builder ?: return null
        return ActionResult.Builder<Any>().apply {
            setCode(0)
            // No request data feeds this call; whatever getSearchKeyWords returns is placed into
            // the result as-is.
            setObject(
                OpenClassRepository2.getInstance().getSearchKeyWords()
            )
        }.build()
    }

    override fun isEnabled(builder: RequestBuilder<Any>?): Boolean = false
}
