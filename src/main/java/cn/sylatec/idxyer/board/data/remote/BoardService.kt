/*
 * Declares the board HTTP endpoints as Retrofit methods returning RxJava Observables, so a request
 * runs only when a caller subscribes. Callers pass every query parameter in a map, and followBoard
 * also sends a request body. Results arrive as DataList pages, plain lists, one BoardInfo or a
 * ResponseDataUnsure.
 */
package cn.sylatec.idxyer.board.data.remote

import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.board.data.model.BoardInfo
import cn.sylatec.idxyer.board.data.model.BoardItemBean
import cn.sylatec.idxyer.board.data.model.BoardPost
import cn.sylatec.idxyer.board.data.model.JobPosition
import cn.sylatec.idxyer.board.data.model.SubBoardBean
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Stops Kotlin from turning Map<String, Any> into a wildcard type in the Java signature, which
 * Retrofit refuses as a parameter type.
 */
@JvmSuppressWildcards
interface BoardService {
    /**
     * 获取版块帖子列表
     */
    @GET("board/post/list")
    fun getAllPost(@QueryMap params: Map<String, Any>): Observable<DataList<BoardPost>>

    /**
     * 获取置顶帖子列表
     */
    @GET("board/top/post/list")
    fun getTopPost(@QueryMap params: Map<String, Any>): Observable<List<BoardPost>>

    /**
     * 获取已关注版块列表
     */
    @GET("board/follow/list")
    fun getFollowedBoard(@QueryMap params: Map<String, Any>): Observable<DataList<BoardItemBean>>

    /**
     * 搜索版块
     */
    @GET("board/search")
    fun getSearchBoard(@QueryMap params: Map<String, Any>): Observable<List<BoardItemBean>>

    /**
     * 关注版块
     */
    @POST("board/follow")
    fun followBoard(@Body body: RequestBody, @QueryMap params: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * Lists the sub-boards under a board.
     */
    @GET("board/sub/board/list")
    fun getSubBoardList(@QueryMap params: Map<String, Any>): Observable<List<SubBoardBean>>

    /**
     * Returns a single BoardInfo, not a list.
     */
    @GET("board/detail")
    fun getBoardInfo(@QueryMap params: Map<String, Any>): Observable<BoardInfo>

    /**
     * 获取人才招聘信息
     */
    @GET("board/jobmd/recom/list")
    fun getJobBoardPost(@QueryMap params: Map<String, Any>): Observable<DataList<JobPosition>>

}
