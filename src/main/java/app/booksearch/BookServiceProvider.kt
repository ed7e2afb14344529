/*
 * Gets a book service from the Retrofit wrapper given by BookRetrofitWrapper.getInstance;
 * @JvmStatic lets Java call getService directly on the class.
 */
package app.booksearch

import android.content.Context
import cn.sylatec.idxyer.book.http.service.IdxyerBookService

class BookServiceProvider : BookServiceBase() {

    companion object {
        @JvmStatic
        public fun getService(context: Context): IdxyerBookService {
            val mRetrofit = BookRetrofitWrapper.getInstance(context)
            var service = mRetrofit.create()
            return service
        }
    }

}
