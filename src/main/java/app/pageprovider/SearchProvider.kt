/*
 * Turns a search request into a course search: the fields of the SearchVideoData payload are
 * handed to the repository, and its result becomes the object of a code 0 ActionResult; a null
 * builder gives null.
 */
package app.pageprovider

import app.openclass.OpenClassRepository2
import cn.sylatec.core.model.SearchVideoData
import handler.Handler2
import request.ActionResult
import request.RequestBuilder

class SearchProvider : Handler2<SearchVideoData> {
    fun pageName(): String = "search"

    override fun execute(builder: RequestBuilder<SearchVideoData>?): ActionResult<*>? {
        builder ?: return null

        val data = builder.data
        return ActionResult.Builder<Any>().apply {
            setCode(0)
            // Arguments are positional, so their order must match the parameter order of
            // searchCourses.
            setObject(
                OpenClassRepository2.getInstance().searchCourses(
                    data.keyword,
                    data.chargeType,
                    data.sort,
                    data.searchId,
                    data.location,
                    data.pageNum,
                    data.pageSize
                )
            )
        }.build()
    }

    override fun isEnabled(builder: RequestBuilder<SearchVideoData>?): Boolean = false
}
