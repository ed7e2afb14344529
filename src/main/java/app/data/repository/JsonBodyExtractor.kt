/*
 * Adapts an RxJava 1 map step to pull the JsonObject body from a Retrofit response, or null.
 */
package app.data.repository

import com.google.gson.JsonObject
import rx.functions.Func1
import retrofit2.Response

internal object JsonBodyExtractor : Func1<Response<JsonObject>, JsonObject?> {
    override fun call(response: Response<JsonObject>?) = response?.body()
}
