package cn.sylatec.idxyer.user.data.remote

import cn.sylatec.idxyer.user.data.model.Departments
import cn.sylatec.idxyer.user.data.model.TalentList

import rx.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 人才相关接口
 */
interface TalentService {

    /**
     * 人才榜：人才列表
     * @param sectionId
     * @param pageNo
     * @param pageSize
     */
    @GET("talent/identify/section")
    fun getTalentByDepart(@Query("sectionId") sectionId: Int,
                          @Query("pageNo") pageNo: Int,
                          @Query("pageSize") pageSize: Int): Observable<TalentList>

    /**
     * 人才榜：返回人才榜单列表
     * @param pageNo
     * @param pageSize
     */
    @GET("talent/identify/ranking")
    fun getTalentRanking(@Query("pageNo") pageNo: Int,
                         @Query("pageSize") pageSize: Int): Observable<TalentList>

    /**
     * 人才榜：科室列表
     */
    @GET("talent/section/list")
    fun getTalentDeparts(): Observable<Departments>

    /**
     * 最新加入人才
     */
    @GET("talent/identify/recentlyPosted")
    fun getRecentPostedTalent(@Query("size") size: Int,
                              @Query("avatarSize") avatarSize: Int): Observable<TalentList>
}
