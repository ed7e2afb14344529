/*
 * Searches books by name one page at a time. The keyword, page number and page size go as strings
 * into a map, which AlgorithmUtils.signBBSRequestParam signs. The signed map then goes to the
 * update service, and its Observable is returned.
 */
package app.booksearch

import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.book.http.service.IdxyerBookServiceUpdate
import cn.sylatec.idxyer.book.model.BookSearchBean
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import io.reactivex.Observable

class BookSearcher(private val idxyerBookServiceUpdate: IdxyerBookServiceUpdate){
    fun searchBooks(bookName: String, pageNum: Int, pageSize: Int): Observable<DataList<BookSearchBean>>{
        val params = mapOf(
                "keyword" to bookName,
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString())
        val map = AlgorithmUtils.signBBSRequestParam(params)
        return idxyerBookServiceUpdate.searchBookByName(map)
    }
}
