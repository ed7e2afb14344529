package app.pageprovider

import app.openclass.OpenClassRepository2
import cn.sylatec.core.model.PurchasedData
import handler.Handler2
import request.ActionResult
import request.RequestBuilder

/**
 * Serves the "purchased" page by querying the purchase status of the course whose id and type the
 * request data carries.
 */
class PurchasedProvider : Handler2<PurchasedData> {
    fun pageName(): String = "purchased"

    override fun execute(builder: RequestBuilder<PurchasedData>?): ActionResult<*>? {
        // A null builder yields a null result; builder.data is read only after this check.
        builder ?: return null

        // Only courseId and courseType are read from the request data.
        val data = builder.data
        return ActionResult.Builder<Any>().apply {
            setCode(0)
            setObject(
                OpenClassRepository2.getInstance().getCoursePurchaseStatus(
                    data.courseType,
                    data.courseId
                )
            )
        }.build()
    }

    /**
     * Always reports disabled, whatever builder is passed.
     */
    override fun isEnabled(builder: RequestBuilder<PurchasedData>?): Boolean = false
}
