/*
 * Exposes the open-class network calls as Observables through one process-wide instance, passing
 * each call on to the injected OpenClassRepository. The instance is built eagerly along with the
 * companion object, and its init block asks the application's Dagger component to fill
 * dataManager. So OCApplication must already have its component before getInstance() or
 * getShared() is first called. Each method returns the delegate's Observable as it is or through
 * an identity map. Nothing is cached or subscribed here, so the work happens when the caller
 * subscribes.
 */
package app.openclass

import app.application.OCApplication
import cn.sylatec.core.model.CourseOrderInfo
import cn.sylatec.core.model.DataList
import cn.sylatec.core.model.MemberInfoBean
import cn.sylatec.core.model.OCUserActivityInfo
import cn.sylatec.core.model.OpenClassAdverBean
import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.LearnStatus
import cn.sylatec.idxyer.openclass.data.model.NoticeSwitchStatus
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import cn.sylatec.idxyer.openclass.data.model.UserTrainPlan
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.Observable
import javax.inject.Inject

/**
 * 数据管理模块
 */
class OpenClassRepository2 private constructor() {

    @Inject
    lateinit var dataManager: OpenClassRepository

    companion object {
        @JvmStatic
        fun getInstance(): OpenClassRepository2 {
            return instance
        }

        @JvmStatic
        fun getShared(): OpenClassRepository2 = instance

        /**
         * It is declared after the accessors, but it is set when the companion initialises, before
         * either accessor can return it.
         */
        private val instance = OpenClassRepository2()
    }

    init {
        // Injection runs inside the constructor, so dataManager is already set by the time
        // instance is published.
        OCApplication.getInstance().component.inject(this)
    }


    fun getSearchKeyWords(): Observable<SearchKeyWords> {
        return dataManager.searchKeyWords
    }

    fun searchCourses(
        keyword: String,
        pageIndex: Int?,
        pageSize: Int?,
        sortField: String?,
        sortOrder: String?,
        courseType: Int?,
        state: Int?
    ): Observable<DataList<SearchCourseList>> {
        // Nullable paging, sort and filter arguments are passed through unchanged; no defaults are
        // applied here.
        return dataManager.searchCourseByKeyWord(keyword, pageIndex, pageSize, sortField, sortOrder, courseType, state)
    }

    /**
     * 会员信息查询
     */
    fun getMemberInfo(): Observable<MemberInfoBean> {
        return dataManager.memberInfo
    }

    /**
     * 查询用户活动信息
     */
    fun getUserActivityInfo(): Observable<OCUserActivityInfo> {
        return dataManager.userActivityInfo
    }

    /**
     * 查询课程是否购买
     */
    fun getCoursePurchaseStatus(courseType: Int, courseId: Int): Observable<CoursePurchaseStatus> {
        return dataManager.getCoursePurchaseStatus(courseType, courseId)
    }

    /** 同时请求活动时间与活动图标，结果不使用 **/
    fun zipUserStatus(): Observable<Any> {
        // zip pairs the two sources' items in order and emits once both have emitted. The combiner
        // returns Unit, so subscribers learn only that both requests produced a value. An error
        // from either source ends the stream.
        return Observable.zip(dataManager.activityEnableTime, dataManager.activityIcons) { _, _ ->
        }
    }

    /**
     * 活动广告
     */
    fun getOpenClassAdver(): Observable<OpenClassAdverBean> {
        return dataManager.activityAdver.map { it }
    }

    /**
     * 获取订单信息
     */
    fun getCourseOrderInfo(orderNo: String, orderType: Int): Observable<CourseOrderInfo> {
        return dataManager.getOrderInfoByOrderNo(orderNo, orderType).map { it }
    }

    /**
     * 课程学习状态
     */
    fun getLearnStatus(): Observable<LearnStatus> {
        return dataManager.userCourseLearnStatus.map { it }
    }

    /**
     * 设置消息提醒开关
     */
    fun saveUserNotice(enabled: Boolean): Observable<ResponseDataUnsure> {
        return dataManager.saveUserNoticeSwitchStatus(enabled).map { it }
    }

    /**
     * 消息提醒开关状态
     */
    fun getNoticeSwitchStatus(): Observable<NoticeSwitchStatus> {
        return dataManager.userNoticeSwitchStatus.map { it }
    }

    /**
     * 获取用户学习计划
     */
    fun getUserTrainPlan(): Observable<UserTrainPlan> {
        return dataManager.userStudyPlanInfo.map { it }
    }

    /**
     * 保存用户学习计划
     */
    fun saveUserStudy(
        planType: Int,
        planId: Int,
        finished: Boolean,
        progress: Int?,
        duration: Int?
    ): Observable<ResponseDataUnsure> {
        return dataManager.saveUserStudyPlan(planType, planId, finished, progress, duration).map { it }
    }
}
