/*
 * Returns the ItemResponse body of a Retrofit Response for agreeVideoPostAgreement.
 */
package app.data

import cn.sylatec.core.model.ItemResponse
import rx.functions.Func1
import retrofit2.Response

internal class VoidItemUnwrapper private constructor() : Func1<Response<ItemResponse<Void>>, ItemResponse<Void>> {
    override fun call(resp: Response<ItemResponse<Void>>): ItemResponse<Void>? {
        return unwrap(resp)
    }

    fun unwrap(resp: Response<ItemResponse<Void>>): ItemResponse<Void>? {
        // Retrofit leaves body() null for non-2xx replies, and that case maps to null here.
        val itemResponse = resp.body()
        return if (itemResponse != null) {
            resp.body()
        } else {
            null
        }

    }

    companion object {
        val instance = VoidItemUnwrapper()
    }
}
