package cn.sylatec.idxyer.book.http.service

import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.book.model.BookSearchBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * 搜索获取图书
 *
 */
@JvmSuppressWildcards
interface IdxyerBookServiceUpdate {

    /**
     * 搜索图书
     */
    @GET("ebook/search")
    fun searchBookByName(@QueryMap map: Map<String, @JvmSuppressWildcards Any>):Observable<DataList<BookSearchBean>>


}
