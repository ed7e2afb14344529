/*
 * A Retrofit interface that reads one board's data by GET: its info, its post lists, its top posts
 * and its job positions. Each call sends the board id as the boardId query parameter and hands the
 * parsed body back through an RxJava 1 Observable.
 */
package cn.sylatec.idxyer.label.data.remote

import cn.sylatec.idxyer.label.data.model.BoardInfo
import cn.sylatec.idxyer.label.data.model.BoardPost
import cn.sylatec.idxyer.label.data.model.BoardTopPost
import cn.sylatec.idxyer.label.data.model.JobPosition
import cn.sylatec.idxyer.model.StatusItems
import rx.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit endpoint paths are relative except where marked; each method returns the Observable wrapper
 * typed by the response body.
 */
interface BoardService {

    @GET("japi/platform/123120014")
    fun getBoardInfo(@Query("boardId") boardId: Int): Observable<BoardInfo>

    /**
     * orderType, size and page are declared as Number, so callers may pass any numeric type; each
     * value is sent as a query string.
     */
    @GET("japi/platform/123120015")
    fun getAllPost(@Query("boardId") boardId: Int,
                   @Query("orderType") orderType: Number,
                   @Query("size") size: Number,
                   @Query("page") page: Number): Observable<StatusItems<BoardPost>>

    /**
     * Works like getAllPost, but takes no orderType parameter, so the server decides the order.
     */
    @GET("japi/platform/123120016")
    fun getEssencePost(@Query("boardId") boardId: Int,
                       @Query("size") size: Number,
                       @Query("page") page: Number): Observable<StatusItems<BoardPost>>

    @GET("japi/platform/123120017")
    fun getTopPost(@Query("boardId") boardId: Int): Observable<BoardTopPost>

    /**
     * Takes a size but no page, so callers get only one batch of job positions.
     */
    @GET("japi/platform/123120018")
    fun getJobPosition(@Query("boardId") boardId: Int,
                       @Query("size") size: Number): Observable<StatusItems<JobPosition>>
}
