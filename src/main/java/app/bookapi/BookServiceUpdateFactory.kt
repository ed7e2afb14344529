/*
 * Asks the given Retrofit to generate an implementation of the update service interface.
 */
package app.bookapi

import cn.sylatec.idxyer.book.http.service.IdxyerBookServiceUpdate
import retrofit2.Retrofit

class BookServiceUpdateFactory {
    fun createUpdateService(retrofit: Retrofit): IdxyerBookServiceUpdate =
            retrofit.create<IdxyerBookServiceUpdate>(IdxyerBookServiceUpdate::class.java)
}
