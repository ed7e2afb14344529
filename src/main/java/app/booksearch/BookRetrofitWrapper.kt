package app.booksearch

import android.content.Context
import app.network2.HttpClientFactory
import cn.sylatec.idxyer.book.http.service.IdxyerBookService
import config.UrlConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 图书接口的 Retrofit: one for the process, on the main site (japi/platform), with the app's
 * default client (common headers and base parameters) and plain Gson, since the book service
 * reads the whole IdxyerBaseResponse envelope itself.
 */
class BookRetrofitWrapper private constructor(private val retrofit: Retrofit) {

    /** The book service. */
    fun create(): IdxyerBookService = retrofit.create(IdxyerBookService::class.java)

    companion object {
        @Volatile
        private var instance: BookRetrofitWrapper? = null

        @JvmStatic
        fun getInstance(context: Context): BookRetrofitWrapper {
            return instance ?: synchronized(this) {
                instance ?: BookRetrofitWrapper(Retrofit.Builder()
                        .baseUrl(UrlConfig.bbsApiHost + "/")
                        .client(HttpClientFactory.createDefaultClient())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()).also { instance = it }
            }
        }
    }
}
