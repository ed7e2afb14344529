/*
 * Returns the parsed ItemResponse body of a Retrofit Response for reportVideoUploadFailure.
 */
package app.data

import cn.sylatec.core.model.ItemResponse
import rx.functions.Func1
import retrofit2.Response

internal class ReportResponseUnwrapper : Func1<Response<ItemResponse<Void>>, ItemResponse<Void>?> {
    override fun call(response: Response<ItemResponse<Void>>): ItemResponse<Void>? {
        return unwrap(response)
    }

    fun unwrap(response: Response<ItemResponse<Void>>): ItemResponse<Void>? {

        // body() is null when the response is not 2xx, so that case yields null rather than an
        // error.
        val itemResponse = response.body()
        return if (itemResponse != null) {
            response.body()
        } else {
            null
        }

    }

    companion object {
        val instance = ReportResponseUnwrapper()
    }
}
