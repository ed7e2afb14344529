package cn.sylatec.idxyer.user.data.remote

import cn.sylatec.core.model.GradeRightItem
import cn.sylatec.core.model.ItemsPageBeanMessage
import cn.sylatec.core.model.ResultItem
import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.idxyer.user.data.model.GradeUpgradeItem
import cn.sylatec.idxyer.user.data.model.UserGradeBean
import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean

import rx.Observable

import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * 用户等级相关接口
 */
interface UserGradeService {

    /**
     * 获取用户等级信息
     */
    @GET("japi/platform/145020025")
    fun getUserGradeLevelInfo(@QueryMap map: MutableMap<String, Any>): Observable<ResultItem<UserGradeBean>>

    /**
     * 获取学生专享权益的列表
     */
    @GET("japi/platform/145020026")
    fun getGradeRightsList(@QueryMap map: MutableMap<String, Any>): Observable<ItemsPageBeanMessage<GradeRightItem>>

    /**
     * 获取学霸专享权益的列表
     */
    @GET("japi/platform/145020030")
    fun getBookRightsList(): Observable<ResultItemsList<GradeRightItem>>

    /**
     * 获取等级变更的列表
     */
    @GET("japi/platform/145020028")
    fun getGradeUpgradeList(@QueryMap map: MutableMap<String, Any>): Observable<ItemsPageBeanMessage<GradeUpgradeItem>>

    /**
     * 获取等级变更提示信息
     */
    @GET("japi/platform/145020027")
    fun getNoticedFansCount(@QueryMap map: MutableMap<String, Any>): Observable<ResultItem<Int>>

    /**
     * 获取用户等级信息(学历类型)
     */
    @GET("/japi/platform/145020032")
    fun getLevelUpgradeBean(@QueryMap map: MutableMap<String, Any>): Observable<ResultItem<UserLevelUpgradeBean>>
}
