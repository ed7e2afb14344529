package app.openclass

import account.UserManager
import app.factories.OpenClassDatabase
import cn.sylatec.core.model.CourseOrderInfo
import cn.sylatec.core.model.DataList
import cn.sylatec.core.model.MemberInfoBean
import cn.sylatec.core.model.OCUserActivityInfo
import cn.sylatec.core.model.OpenClassAdverBean
import cn.sylatec.core.model.Ordering
import cn.sylatec.core.model.PicListItem
import cn.sylatec.core.model.PromotionActivityBean
import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.idxyer.openclass.data.model.AdvertiseInfo
import cn.sylatec.idxyer.openclass.data.model.AudioCourseDetail
import cn.sylatec.idxyer.openclass.data.model.AudioCourseHour
import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean
import cn.sylatec.idxyer.openclass.data.model.BadgeListNew
import cn.sylatec.idxyer.openclass.data.model.BadgeLvCouponPacks
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.ClassHourModel
import cn.sylatec.idxyer.openclass.data.model.CollectCourse
import cn.sylatec.idxyer.openclass.data.model.CollectionStatus
import cn.sylatec.idxyer.openclass.data.model.Comment
import cn.sylatec.idxyer.openclass.data.model.CommentDiggBean
import cn.sylatec.idxyer.openclass.data.model.CouponApplyBean
import cn.sylatec.idxyer.openclass.data.model.CouponRemindInfo
import cn.sylatec.idxyer.openclass.data.model.CourseCategory
import cn.sylatec.idxyer.openclass.data.model.CourseGradeBean
import cn.sylatec.idxyer.openclass.data.model.CourseList
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.DepartmentBean
import cn.sylatec.idxyer.openclass.data.model.DownloadInfo
import cn.sylatec.idxyer.openclass.data.model.ExchangePercent
import cn.sylatec.idxyer.openclass.data.model.ExchangeRank
import cn.sylatec.idxyer.openclass.data.model.ExchangedAmount
import cn.sylatec.idxyer.openclass.data.model.GroupListBean
import cn.sylatec.idxyer.openclass.data.model.HourClockInIsEnable
import cn.sylatec.idxyer.openclass.data.model.LastPlayProgressBean
import cn.sylatec.idxyer.openclass.data.model.LearnStatus
import cn.sylatec.idxyer.openclass.data.model.LearningCurrencyBalance
import cn.sylatec.idxyer.openclass.data.model.LearningCurrencyTransactionRecord
import cn.sylatec.idxyer.openclass.data.model.LearningDurationAndRank
import cn.sylatec.idxyer.openclass.data.model.LearningHistoryRecord
import cn.sylatec.idxyer.openclass.data.model.LearningIsEnough
import cn.sylatec.idxyer.openclass.data.model.LiteratureClockInDetail
import cn.sylatec.idxyer.openclass.data.model.LiteratureCourseDetailBean
import cn.sylatec.idxyer.openclass.data.model.LiteratureHourDetailBean
import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import cn.sylatec.idxyer.openclass.data.model.LiteratureQuestionBean
import cn.sylatec.idxyer.openclass.data.model.LiveSubscribeInfo
import cn.sylatec.idxyer.openclass.data.model.MineLearnDuration
import cn.sylatec.idxyer.openclass.data.model.NewUserFreeCouponReceive
import cn.sylatec.idxyer.openclass.data.model.NoticeSwitchStatus
import cn.sylatec.idxyer.openclass.data.model.OpenClassItemsBean
import cn.sylatec.idxyer.openclass.data.model.OpenClassOrderBean
import cn.sylatec.idxyer.openclass.data.model.OperateShowModuleItem
import cn.sylatec.idxyer.openclass.data.model.OrderGroupDetail
import cn.sylatec.idxyer.openclass.data.model.OrderNoCouponItemsBean
import cn.sylatec.idxyer.openclass.data.model.OrderUnpayStatus
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import cn.sylatec.idxyer.openclass.data.model.TrainPlanCompleteStatus
import cn.sylatec.idxyer.openclass.data.model.UserBadgeCount
import cn.sylatec.idxyer.openclass.data.model.UserClockInResult
import cn.sylatec.idxyer.openclass.data.model.UserCommentsBean
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import cn.sylatec.idxyer.openclass.data.model.UserCourse
import cn.sylatec.idxyer.openclass.data.model.UserNotesDetail
import cn.sylatec.idxyer.openclass.data.model.UserNotesList
import cn.sylatec.idxyer.openclass.data.model.UserStudyInfo
import cn.sylatec.idxyer.openclass.data.model.UserTrainPlan
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import cn.sylatec.idxyer.openclass.data.remote.OpenClassService
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 公开课数据仓库：线上课接口（[OpenClassService]）与离线缓存库（[OpenClassDatabase]）。
 *
 * 课程类型（courseType）：1 单课，2 训练营（系列课），5 音频课，7 文献班；离线缓存的 type：
 * 1/2 视频，2 音频，3 文献（见各下载器）。查询参数的名字与 stand-in 服务器一致。
 */
@Singleton
class OpenClassRepository @Inject constructor(private val service: OpenClassService) {

    private val database = OpenClassDatabase()

    /* ---------------- 请求参数 ---------------- */

    private fun params(vararg pairs: Pair<String, Any?>): Map<String, Any> {
        val map = HashMap<String, Any>()
        // A null value means "not given" and is left out, so the server applies its default.
        for ((key, value) in pairs) {
            if (value != null) map[key] = value
        }
        return map
    }

    private fun body(vararg pairs: Pair<String, Any?>): RequestBody {
        val json = JSONObject()
        for ((key, value) in pairs) {
            if (value != null) json.put(key, value)
        }
        return RequestBody.create(MediaType.parse("application/json"), json.toString())
    }

    private val owner: String
        get() = UserManager.getInstance().dxyUserName ?: ""

    @Suppress("UNCHECKED_CAST")
    private fun <T> mutable(list: List<T>): MutableList<T> = list as? MutableList<T> ?: list.toMutableList()

    /* ---------------- 首页、搜索、活动 ---------------- */

    val searchKeyWords: Observable<SearchKeyWords>
        get() = service.getSearchKeyWords(params()).map(SearchKeyWordsIdentityMapper)

    val homePageItems: Observable<List<OpenClassItemsBean>>
        get() = service.getHomePageDataList(params()).map { OpenClassItemsListIdentityMapper.apply(mutable(it)) }

    val courseLiveSubscribeInfo: Observable<LiveSubscribeInfo>
        get() = service.getCourseLiveSubscribeInfo(params())

    val hasUnReceiveBadge: Observable<Boolean>
        get() = service.getItHasUnReceiveBadge(params())

    val memberInfo: Observable<MemberInfoBean>
        get() = service.getMemberInfo(params()).map(MemberInfoIdentityMapper)

    val userActivityInfo: Observable<OCUserActivityInfo>
        get() = service.getUserActivityInfo(params()).map(UserActivityInfoIdentityMapper)

    val activityAdver: Observable<OpenClassAdverBean>
        get() = service.getActivityAdver(params("spaceCode" to "app-openclass-home")).map(AdverIdentityMapper)

    val activityIcons: Observable<MutableList<PicListItem>>
        get() = service.getActivityIcons(params()).map { PicListCacheMapper.apply(mutable(it)) }

    val activityEnableTime: Observable<PromotionActivityBean>
        get() = service.getActivityEnableTime(params()).map(PromotionActivityCacheMapper)

    fun searchCourseByKeyWord(keyword: String, pageNum: Int?, pageSize: Int?, sortField: String?,
                              sortOrder: String?, courseType: Int?, state: Int?): Observable<DataList<SearchCourseList>> =
            service.searchCourseByKeyWord(params("keyword" to keyword, "pageNum" to pageNum, "pageSize" to pageSize,
                    "sortField" to sortField, "sortOrder" to sortOrder, "courseType" to courseType, "state" to state))

    /* ---------------- 课程列表与分类 ---------------- */

    fun getCourseList(status: String, departmentId: Int?, categoryId: Int?, childCategoryId: Int?,
                      keyword: String?, free: Boolean?, sortDuration: String?, sortTime: String?,
                      sortSales: String?, pageSize: Int, pageNum: Int): Observable<DataList<CourseList>> =
            service.getCoursesList(params("status" to status.takeIf { it.isNotEmpty() }, "departmentId" to departmentId,
                    "categoryId" to categoryId, "childCategoryId" to childCategoryId, "keyword" to keyword,
                    "free" to free, "sortDuration" to sortDuration, "sortTime" to sortTime, "sortSales" to sortSales,
                    "pageSize" to pageSize, "pageNum" to pageNum))

    fun getWelfareCourseList(categoryId: Int, sortType: Int, keyword: String?, pageSize: Int, pageNum: Int): Observable<DataList<CourseList>> =
            service.getWelfareList(params("categoryId" to categoryId.takeIf { it > 0 }, "sortType" to sortType,
                    "keyword" to keyword, "pageSize" to pageSize, "pageNum" to pageNum))

    fun getCompilationCourses(compilationId: Int): Observable<List<CourseList>> =
            service.getCompilationCourseList(params("compilationId" to compilationId))
                    .map { CourseListIdentityMapper.apply(mutable(it)) }

    fun getRecommendCourseList(courseId: Int, courseType: Int): Observable<List<CourseList>> =
            service.getRecommendCourseList(params("courseId" to courseId, "courseType" to courseType))
                    .map { CourseListIdentityMapper.apply(mutable(it)) }

    fun getDepartmentList(): Observable<List<DepartmentBean>> =
            service.getDepartmentList(params()).map { DepartmentListIdentityMapper.apply(mutable(it)) }

    /** 一级分类及其二级分类 */
    fun getCourseCategoryList(categoryId: Int): Observable<CourseCategory> =
            service.getCourseCategoryList(params("categoryId" to categoryId)).map(CourseCategoryIdentityMapper)

    /** 全部分类；withDepartment 为 true 时含科室分类 */
    fun getAllCategoryList(withDepartment: Boolean): Observable<List<CourseCategory>> =
            service.getCourseAllCategoryList(params("withDepartment" to withDepartment)).map(CourseCategoryListIdentityMapper)

    /** 分类树（二级分类挂在一级分类下） */
    fun getCategoryTree(withDepartment: Boolean): Observable<List<CourseCategory>> =
            service.getCategoryLeve2List(params("withDepartment" to withDepartment)).map(CourseCategoryListIdentityMapper)

    fun getOperateShowModuleItem(type: Int): Observable<List<OperateShowModuleItem>> =
            service.getOperateShowModuleItem(params("type" to type)).map { OperateShowModuleListIdentityMapper.apply(mutable(it)) }

    /* ---------------- 课程详情与播放 ---------------- */

    fun getSingleCourseDetail(courseId: Int): Observable<VideoCourseDetail> =
            service.getSingleCourseDetail(params("courseId" to courseId)).map(VideoCourseDetailIdentityMapper)

    fun getPackCourseDetail(courseId: Int): Observable<VideoCourseDetail> =
            service.getPackCourseDetail(params("courseId" to courseId)).map(VideoCourseDetailIdentityMapperB)

    fun getAudioCourseDetail(courseId: Int): Observable<AudioCourseDetail> =
            service.getAudioCourseDetail(params("courseId" to courseId)).map(AudioCourseDetailIdentityMapper)

    fun getAudioCourseHourDetail(courseHourId: Int): Observable<AudioCourseHour> =
            service.getAudioCourseHourDetail(params("courseHourId" to courseHourId))

    fun getCourseHourFreeList(courseId: Int, courseType: Int): Observable<List<AudioCourseHour>> =
            service.getCourseHourFreeList(params("courseId" to courseId, "courseType" to courseType))

    fun getLiteratureCourseDetail(courseId: Int): Observable<LiteratureCourseDetailBean> =
            service.getLiteratureCourseDetail(params("courseId" to courseId)).map(LiteratureCourseDetailIdentityMapper)

    /** 文献班小节列表；listType 1 只取免费小节，courseId 为 0 时不限课程 */
    fun getLiteraturePlayList(courseId: Int, listType: Int): Observable<List<LiteratureListBean>> =
            service.getLiteraturePlayList(params("courseId" to courseId.takeIf { it > 0 }, "listType" to listType))
                    .map { LiteratureListIdentityMapper.apply(mutable(it)) }

    fun getLiteratureHourDetail(courseHourId: Int): Observable<LiteratureHourDetailBean> =
            service.getLiteratureHourDetail(params("courseHourId" to courseHourId)).map(LiteratureHourDetailIdentityMapper)

    fun getVideoSource(courseId: Int, courseType: Int, courseHourId: Int?): Observable<String> =
            service.getVideoSource(body("courseId" to courseId, "courseType" to courseType, "courseHourId" to courseHourId),
                    params()).map(StringIdentityMapper)

    fun getPlayAudioInfo(courseId: Int, courseType: Int, courseHourId: Int): Observable<AudioPlayBean> =
            service.getPlayAudioInfo(body("courseId" to courseId, "courseType" to courseType, "courseHourId" to courseHourId),
                    params()).map(AudioPlayIdentityMapper)

    fun getDownloadInfoList(courseId: Int, courseType: Int, courseHourId: Int): Observable<List<DownloadInfo>> =
            service.getDownloadInfoList(body("courseId" to courseId, "courseType" to courseType,
                    "courseHourIds" to JSONArray().put(courseHourId)), params())

    fun getLastPlayProgress(courseId: Int, courseType: Int): Observable<LastPlayProgressBean> =
            service.getOpenClassLastProgress(params("courseId" to courseId, "courseType" to courseType))
                    .map(LastPlayProgressIdentityMapper)

    fun saveCoursePlayProgress(courseId: Int, courseType: Int, courseHourId: Int?, playSeconds: Long): Observable<ResponseDataUnsure> =
            service.saveCoursePlayProgress(body("courseId" to courseId, "courseType" to courseType,
                    "courseHourId" to courseHourId, "playSeconds" to playSeconds), params()).map(ResponseDataUnsureMapperA)

    fun getCourseDistributionPercent(courseId: Int, courseType: Int): Observable<Int> =
            service.getCourseDistributionPercent(params("courseId" to courseId, "courseType" to courseType)).map(IntegerIdentityMapper)

    fun getCourseServiceUrl(courseId: Int, courseType: Int, courseUrl: String, courseName: String, coursePic: String,
                            originalPrice: Int, currentPrice: Int, activityCode: Int?): Observable<String> =
            service.getCustomerServiceUrl(body("courseId" to courseId, "courseType" to courseType, "courseUrl" to courseUrl,
                    "courseName" to courseName, "coursePic" to coursePic, "originalPrice" to originalPrice,
                    "currentPrice" to currentPrice, "activityPrice" to activityCode), params())

    fun getCustomerServiceUrl(): Observable<String> = service.getCustomerServiceUrl(body(), params())

    /* ---------------- 购买、订单、拼团 ---------------- */

    fun getCoursePurchaseStatus(courseId: Int, courseType: Int): Observable<CoursePurchaseStatus> =
            service.getCoursePurchaseStatus(params("courseId" to courseId, "courseType" to courseType))
                    .map(CoursePurchaseStatusIdentityMapper)

    fun getCoursePurchaseStatusBatch(courses: List<VideoCourseModel>): Observable<List<CoursePurchaseStatus>> {
        val array = JSONArray()
        for (course in courses) {
            array.put(JSONObject().put("courseId", course.id).put("courseType", course.type))
        }
        return service.getCoursePurchaseBatch(body("courses" to array), params())
    }

    fun getCourseOrderUnPayStatus(courseId: Int, courseType: Int): Observable<OrderUnpayStatus> =
            service.getCourseOrderUnPayStatus(params("courseId" to courseId, "courseType" to courseType))

    fun getOrderInfoByOrderNo(orderNo: String, orderType: Int): Observable<CourseOrderInfo> =
            service.getOrderInfoByOrderNo(params("orderNo" to orderNo, "orderType" to orderType)).map(CourseOrderInfoIdentityMapper)

    fun getPayUrlByOrderNo(orderNo: String): Observable<Ordering> =
            service.getPayUrlByOrderNo(params("orderNo" to orderNo))

    fun cancelOrderByOrderNo(orderNo: String): Observable<ResponseDataUnsure> =
            service.cancelOrderByOrderNo(params("orderNo" to orderNo)).map(ResponseDataUnsureMapperB)

    fun getUserOrderList(pageNum: Int, pageSize: Int, orderTypes: String, status: Int?): Observable<DataList<OpenClassOrderBean>> =
            service.getUserOrderList(params("pageNum" to pageNum, "pageSize" to pageSize, "orderTypes" to orderTypes,
                    "status" to status)).map(OrderDataListIdentityMapper)

    fun getCourseGroupList(courseId: Int, courseType: Int, pageSize: Int, pageNum: Int): Observable<DataList<GroupListBean>> =
            service.getCourseGroupList(params("courseId" to courseId, "courseType" to courseType,
                    "pageSize" to pageSize, "pageNum" to pageNum))

    fun joinGroupValidate(courseId: Int, courseType: Int, groupRecordId: Int): Observable<ResponseDataUnsure> =
            service.joinGroupValidate(params("courseId" to courseId, "courseType" to courseType, "groupRecordId" to groupRecordId))

    fun getOrderGroupDetail(groupId: Int): Observable<OrderGroupDetail> =
            service.getOrderGroupDetail(params("groupId" to groupId)).map(OrderGroupDetailIdentityMapper)

    /* ---------------- 评论、收藏、评分 ---------------- */

    fun getCommentList(courseId: Int, courseHourId: Int?, courseType: Int, pageNum: Int, pageSize: Int): Observable<DataList<Comment>> =
            service.getCommentList(params("courseId" to courseId, "courseHourId" to courseHourId, "courseType" to courseType,
                    "pageNum" to pageNum, "pageSize" to pageSize))

    fun sendComment(content: String, quoteId: Int?, courseId: Int?, courseHourId: Int?, courseType: Int?): Observable<ResponseDataUnsure> =
            service.sendComment(body("content" to content, "quoteId" to quoteId, "courseId" to courseId,
                    "courseHourId" to courseHourId, "courseType" to courseType), params()).map(ResponseDataUnsureMapperC)

    fun supportComment(commentId: Int): Observable<CommentDiggBean> =
            service.supportComment(params("commentId" to commentId))

    fun getUserCommentsList(pageNum: Int, pageSize: Int): Observable<List<UserCommentsBean>> =
            service.getUserCommentsList(params("pageNum" to pageNum, "pageSize" to pageSize))

    fun getCommentGiftSlogan(): Observable<String> = service.getCommentGiftSlogan(params())

    /** 切换收藏，返回切换后的状态（1 已收藏） */
    fun collectCourse(courseId: Int, courseType: Int, courseHourId: Int?): Observable<CollectionStatus> =
            service.collectCourse(params("courseId" to courseId, "courseType" to courseType, "courseHourId" to courseHourId))

    fun getCourseCollectStatus(courseId: Int, courseHourId: Int?, courseType: Int): Observable<CollectionStatus> =
            service.courseCollectStatus(params("courseId" to courseId, "courseHourId" to courseHourId, "courseType" to courseType))

    fun getCollectCourseList(keyword: String, pageNum: Int, pageSize: Int): Observable<DataList<CollectCourse>> =
            service.getCollectCourseList(params("keyword" to keyword.takeIf { it.isNotEmpty() }, "pageNum" to pageNum,
                    "pageSize" to pageSize))

    fun getCourseGrade(courseId: Int, courseType: Int): Observable<CourseGradeBean> =
            service.getCourseGrade(params("courseId" to courseId, "courseType" to courseType))

    fun saveCourseGrade(courseId: Int, courseType: Int, grade: Int): Observable<ResponseDataUnsure> =
            service.saveCourseGrade(body("courseId" to courseId, "courseType" to courseType, "grade" to grade), params())

    /* ---------------- 笔记、打卡、文献 ---------------- */

    fun getCourseNotesDetail(courseId: Int, courseType: Int, pageNum: Int, pageSize: Int): Observable<DataList<UserNotesDetail>> =
            service.getCourseNotesDetail(params("courseId" to courseId, "courseType" to courseType,
                    "pageNum" to pageNum, "pageSize" to pageSize))

    fun getHourNotesDetail(courseId: Int, courseType: Int, courseHourId: Int?, pageNum: Int, pageSize: Int): Observable<DataList<UserNotesDetail>> =
            service.getHourNotesDetail(params("courseId" to courseId, "courseType" to courseType, "courseHourId" to courseHourId,
                    "pageNum" to pageNum, "pageSize" to pageSize))

    fun getUserNotesList(pageNum: Int, pageSize: Int): Observable<DataList<UserNotesList>> =
            service.getUserNotesList(params("pageNum" to pageNum, "pageSize" to pageSize))

    fun saveUserNotesData(id: Int?, courseId: Int, courseType: Int, courseHourId: Int?, playSeconds: Int, pic: String,
                          isPublic: Boolean, isValid: Boolean, noteType: Int, content: String?): Observable<ResponseDataUnsure> =
            service.saveUserNotesData(body("id" to id, "courseId" to courseId, "courseType" to courseType,
                    "courseHourId" to courseHourId, "playSeconds" to playSeconds, "pic" to pic, "isPublic" to isPublic,
                    "isValid" to isValid, "noteType" to noteType, "content" to content), params())

    fun deleteUserNotesById(id: Int): Observable<ResponseDataUnsure> =
            service.deleteUserNotesById(body("id" to id), params())

    fun getHourClockInIsEnable(courseId: Int, courseType: Int, courseHourId: Int?): Observable<HourClockInIsEnable> =
            service.getHourClockInIsEnable(params("courseId" to courseId, "courseType" to courseType, "courseHourId" to courseHourId))

    fun saveUserClockInData(courseId: Int, courseType: Int, courseHourId: Int?): Observable<UserClockInResult> =
            service.saveUserClockInData(body("courseId" to courseId, "courseType" to courseType, "courseHourId" to courseHourId), params())

    fun postLiteratureClockIn(courseHourId: Int): Observable<ResponseDataUnsure> =
            service.postLiteratureClockIn(body("courseHourId" to courseHourId), params())

    fun postLiteratureQuestion(courseHourId: Int, answer: String): Observable<ResponseDataUnsure> =
            service.postLiteratureQuestion(body("courseHourId" to courseHourId, "answer" to answer), params())

    fun getLiteratureQuestionDetail(courseHourId: Int): Observable<LiteratureQuestionBean> =
            service.getLiteratureQuestionDetail(params("courseHourId" to courseHourId)).map(LiteratureQuestionIdentityMapper)

    fun getLiteratureClockInDetail(courseHourId: Int): Observable<LiteratureClockInDetail> =
            service.getLiteratureClockInDetail(params("courseHourId" to courseHourId)).map(LiteratureClockInDetailIdentityMapper)

    /* ---------------- 我的：学习、徽章、学币、计划 ---------------- */

    val userCourseLearnStatus: Observable<LearnStatus>
        get() = service.getUserCourseLearnStatus(params())

    val mineLearnDuration: Observable<MineLearnDuration>
        get() = service.getMineLearnDuration(params())

    val mineOpenClassAdvertiseInfo: Observable<AdvertiseInfo>
        get() = service.getMineOpenClassAdvertiseInfo(params())

    val userNoticeSwitchStatus: Observable<NoticeSwitchStatus>
        get() = service.getUserNoticeSwitchStatus(params())

    @JvmName("fetchUserNoticeSwitchStatus")
    fun getUserNoticeSwitchStatus(): Observable<NoticeSwitchStatus> = userNoticeSwitchStatus

    fun saveUserNoticeSwitchStatus(enabled: Boolean): Observable<ResponseDataUnsure> =
            service.saveUserNoticeSwitchStatus(body("status" to if (enabled) 1 else 0), params())

    val userStudyPlanInfo: Observable<UserTrainPlan>
        get() = service.getUserStudyPlanInfo(params())

    @JvmName("fetchUserStudyPlanInfo")
    fun getUserStudyPlanInfo(): Observable<UserTrainPlan> = userStudyPlanInfo

    fun saveUserStudyPlan(days: Int, duration: Int, remindSwitch: Boolean, remindHour: Int?, remindMinute: Int?): Observable<ResponseDataUnsure> =
            service.saveUserStudyPlan(body("days" to days, "duration" to duration, "remindSwitch" to remindSwitch,
                    "remindHour" to remindHour, "remindMinute" to remindMinute), params())

    fun getUserStudyPlanCompleteStatus(): Observable<TrainPlanCompleteStatus> =
            service.getUserStudyPlanCompleteStatus(params())

    fun getUserStudyInfoOnHomePage(): Observable<UserStudyInfo> = service.getUserStudyInfoOnHomePage(params())

    fun getUserCourseList(pageNum: Int, pageSize: Int): Observable<DataList<UserCourse>> =
            service.getUserCourseList(params("pageNum" to pageNum, "pageSize" to pageSize))

    fun getUserCourseLearningTime(courseId: Int, courseType: Int): Observable<Long> =
            service.getUserCourseLearningTime(params("courseId" to courseId, "courseType" to courseType)).map(LongIdentityMapper)

    fun getUserLearningIsEnough(): Observable<LearningIsEnough> = service.getUserLearningIsEnough(params())

    fun getLearningDurationAndRank(): Observable<LearningDurationAndRank> = service.getLearningDurationAndRank(params())

    fun getLearningHistoryRecords(startDate: String, endDate: String): Observable<List<LearningHistoryRecord>> =
            service.getLearningHistoryRecords(params("startDate" to startDate, "endDate" to endDate))

    fun getUnreadQuestionCount(): Observable<Int> = service.getUnreadQuestionCount(params())

    val userBadgeHighestLevel: Observable<List<BadgeTypeList>>
        get() = service.getUserBadgeHighestLevel(params())

    @JvmName("fetchUserBadgeHighestLevel")
    fun getUserBadgeHighestLevel(): Observable<List<BadgeTypeList>> = userBadgeHighestLevel

    fun getUserBadgeListNew(): Observable<BadgeListNew> = service.getUserBadgeListNew(params())

    fun getUserBadgeListByType(type: Int): Observable<List<BadgeTypeList>> =
            service.getUserBadgeListByType(params("type" to type))

    fun getUserBadgeCount(): Observable<UserBadgeCount> = service.getUserBadgeCount(params())

    fun getCouponPacksByBadgeGrade(badgeLevel: Int): Observable<List<BadgeLvCouponPacks>> =
            service.getCouponPacksAccordingToBadgeGrade(body("badgeLevel" to badgeLevel), params())
                    .map { BadgeLvCouponPacksListIdentityMapper.apply(mutable(it)) }

    fun getExchangePercent(): Observable<ExchangePercent> = service.getExchangePercent(params())

    fun getExchangedAmount(): Observable<ExchangedAmount> = service.getExchangedAmount(params())

    fun getTopExchangeRanking(): Observable<MutableList<ExchangeRank>> =
            service.getTopExchangeRanking(params()).map { mutable(it) }

    fun exchangeLearningCurrency(amount: Int): Observable<ResponseDataUnsure> =
            service.exchangeLearningCurrency(body("amount" to amount), params())

    fun getLearningCurrencyBalance(): Observable<LearningCurrencyBalance> = service.getLearningCurrencyBalance(params())

    fun getLearningCurrencyTransactionRecords(pageNum: Int, pageSize: Int): Observable<DataList<LearningCurrencyTransactionRecord>> =
            service.getLearningCurrencyTransactionRecords(params("pageNum" to pageNum, "pageSize" to pageSize))

    /* ---------------- 优惠券 ---------------- */

    fun getMyCouponList(status: Int, pageSize: Int, pageNum: Int): Observable<DataList<UserCouponBean>> =
            service.getMyCouponList(params("status" to status, "pageSize" to pageSize, "pageNum" to pageNum))

    fun getUserCouponRemindInfo(): Observable<CouponRemindInfo> = service.getUserCouponRemindInfo(params())

    fun getCouponApplyList(couponId: Int, pageNum: Int, pageSize: Int): Observable<DataList<CouponApplyBean>> =
            service.getCouponApplyList(params("couponId" to couponId, "pageNum" to pageNum, "pageSize" to pageSize))

    fun getNewUserFreeCouponReceiveStatus(): Observable<List<NewUserFreeCouponReceive>> =
            service.getNewUserFreeCouponReceiveStatus(params()).map { NewUserFreeCouponListIdentityMapper.apply(mutable(it)) }

    fun getNewUserFreeNeedLockCoupon(courseId: Int, courseType: Int): Observable<List<UserCouponBean>> =
            service.getNewUserFreeNeedLockCoupon(body("courseId" to courseId, "courseType" to courseType), params())
                    .map { UserCouponListIdentityMapper.apply(mutable(it)) }

    fun postReceiverCoupon(orderNo: String): Observable<List<UserCouponBean>> =
            service.postReceiverCoupon(body("orderNo" to orderNo), params())

    fun getCouponByOrderNo(orderNo: String): Observable<OrderNoCouponItemsBean> =
            service.getCouponByOrderNo(params("orderNo" to orderNo))

    /* ---------------- 离线缓存（本机数据库） ---------------- */

    val localVideoCourses: List<VideoCourseModel>
        get() = database.getCourses(owner)

    /** 未下载完成的课时 */
    val localVideoClasses: List<VideoClassModel>
        get() = database.getClasses(owner)

    @JvmName("fetchLocalVideoClasses")
    fun getLocalVideoClasses(): List<VideoClassModel> = localVideoClasses

    fun getLocalVideoCourse(courseId: Int): VideoCourseModel = database.getCourse(owner, courseId)

    fun getLocalVideoCourseDetail(courseId: Int, type: Int): VideoCourseModel = database.getCourseByType(owner, courseId, type)

    fun getLocalVideoClass(courseId: Int, videoId: Int, type: Int): VideoClassModel? =
            database.getClassByVideo(owner, courseId, videoId, type)

    /** 一门课已下载完成的课时 */
    fun getLocalClassesByType(courseId: Int): List<VideoClassModel> = database.getFinishedClasses(owner, courseId)

    /** 一门课某种类型的全部课时 */
    fun getLocalClassesByIds(courseId: Int, type: Int): List<VideoClassModel> = database.getClassesByType(owner, courseId, type)

    /** 文献班已下载完成的课时 */
    fun getLocalClassesByStatus(courseId: Int): List<VideoClassModel> = database.getFinishedTypeThreeClasses(owner, courseId)

    /** 音频课已下载完成的课时 */
    fun getLocalClassesByFlag(courseId: Int): List<VideoClassModel> = database.getFinishedTypeTwoClasses(owner, courseId)

    /** 一门课未下载完成的课时 */
    fun getLocalClassesByCourse(courseId: Int): List<VideoClassModel> = database.getUnfinishedClasses(owner, courseId)

    fun saveLocalCourse(course: VideoCourseModel) = database.saveCourse(course)

    /** 下载开始：写入一行，已有的同一行换成新值 */
    fun replaceLocalClass(videoClass: VideoClassModel) {
        database.updateClass(videoClass)
        database.saveClass(videoClass)
    }

    /** 下载进度与状态的更新 */
    fun saveLocalClass(videoClass: VideoClassModel) = database.updateClass(videoClass)

    fun deleteLocalClass(videoClass: VideoClassModel) = database.deleteClass(videoClass)

    fun deleteLocalClasses(classes: List<VideoClassModel>) = database.deleteClasses(classes)

    fun deleteLocalCourses(courses: List<VideoCourseModel>) = database.deleteCourses(courses)

    fun updateLocalProgress(courseId: Int, courseType: Int, expireTime: Long): Observable<Boolean> =
            database.updateCourseExpireTime(courseId, courseType, expireTime)

    fun getLocalClassHour(courseId: Int, courseHourId: Int, courseType: Int): ClassHourModel =
            database.getClassHour(owner, courseId, courseType, courseHourId)

    fun saveLocalClassHour(hour: ClassHourModel) = database.saveClassHour(hour)
}
