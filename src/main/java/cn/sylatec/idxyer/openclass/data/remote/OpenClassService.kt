package cn.sylatec.idxyer.openclass.data.remote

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
import cn.sylatec.idxyer.openclass.data.model.BadgeList
import cn.sylatec.idxyer.openclass.data.model.BadgeListNew
import cn.sylatec.idxyer.openclass.data.model.BadgeLvCouponPacks
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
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
import cn.sylatec.idxyer.openclass.data.model.NewUserGiftStatus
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
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import cn.sylatec.library.dxycore.model.BadgeInfo
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 *
 * @Description:     新的线上课接口
 */
@JvmSuppressWildcards
interface OpenClassService {

    /**
     * 获取视频课程列表
     */
    @GET("/new-app/course/list")
    fun getCoursesList(@QueryMap() map: Map<String, Any>): Observable<DataList<CourseList>>


    /**
     * 获取视频课程详情
     */
    @GET("/new-app/course/detail/single")
    fun getSingleCourseDetail(@QueryMap() map: Map<String, Any>): Observable<VideoCourseDetail>
    /**
     * 获取训练营课程详情
     */
    @GET("/new-app/course/detail/pack")
    fun getPackCourseDetail(@QueryMap() map: Map<String, Any>): Observable<VideoCourseDetail>
    /**
     * 获取音频课程详情
     */
    @GET("/new-app/course/detail/audio")
    fun getAudioCourseDetail(@QueryMap() map: Map<String, Any>): Observable<AudioCourseDetail>

    /**
     * 获取音频课程小节详情
     */
    @GET("/new-app/course-hour/detail/audio")
    fun getAudioCourseHourDetail(@QueryMap() map: Map<String, Any>): Observable<AudioCourseHour>


    /**
     * 获取视频播放资源
     */
    @POST("/new-app/video/play-url")
    fun getVideoSource(@Body() requestBody: RequestBody, @QueryMap() map: Map<String, Any>): Observable<String>

    /**
     * 获取音频播放信息
     */
    @POST("/new-app/video/play-info")
    fun getPlayAudioInfo(@Body() requestBody: RequestBody, @QueryMap() map: Map<String, Any>): Observable<AudioPlayBean>

    /**
     * 批量获取下载地址
     */
    @POST("/new-app/video/batch-download-info")
    fun getDownloadInfoList(@Body() requestBody: RequestBody, @QueryMap() map: Map<String, Any>): Observable<List<DownloadInfo>>

    /**
     * 获取课程最新播放进度
     */
    @GET("/new-app/play-record/detail")
    fun getOpenClassLastProgress(@QueryMap() map: Map<String, Any>): Observable<LastPlayProgressBean>

    /**
     * 保存进度
     */
    @POST("/new-app/play-record/save")
    fun saveCoursePlayProgress(@Body requestBody: RequestBody, @QueryMap() map: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 获取课程一级分类下二级分类列表
     */
    @GET("/new-app/course/category/level2-list")
    fun getCategoryLeve2List(@QueryMap() map: Map<String, Any>): Observable<List<CourseCategory>>

    /**
     * 获取课程科室分类列表
     */
    @GET("/new-app/course/department-list")
    fun getDepartmentList(@QueryMap() map: Map<String, Any>): Observable<List<DepartmentBean>>

    /**
     * 获取课程分类
     */
    @GET("/new-app/course/category")
    fun getCourseCategoryList(@QueryMap() map: Map<String, Any>): Observable<CourseCategory>

    /**
     * 获取课程全部分类列表
     */
    @GET("/new-app/course/all-category-department")
    fun getCourseAllCategoryList(@QueryMap() map: Map<String, Any>): Observable<List<CourseCategory>>

    /**
     * 获取免费小节列表
     */
    @GET("/new-app/course-hour/free-list")
    fun getCourseHourFreeList(@QueryMap() map: Map<String, Any>): Observable<List<AudioCourseHour>>

    /**
     * 获取文献班小节列表
     */
    @GET("/new-app/course-hour/list/literature")
    fun getLiteraturePlayList(@QueryMap() map: Map<String, Any>): Observable<List<LiteratureListBean>>

    /**
     * 获取文献班详情
     */
    @GET("/new-app/course/detail/literature")
    fun getLiteratureCourseDetail(@QueryMap() map: Map<String, Any>): Observable<LiteratureCourseDetailBean>

    /**
     * 获取文献班小节详情
     */
    @GET("/new-app/course-hour/detail/literature")
    fun getLiteratureHourDetail(@QueryMap() map: Map<String, Any>): Observable<LiteratureHourDetailBean>

    /**
     * 文献学习签到
     */
    @POST("/new-app/literature/sign")
    fun postLiteratureClockIn(@Body() body: RequestBody, @QueryMap() map: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 获取文献签到分享信息
     */
    @GET("/new-app/literature/share-info")
    fun getLiteratureClockInDetail(@QueryMap() map: Map<String, Any>): Observable<LiteratureClockInDetail>

    /**
     * 文献签到问题
     */
    @GET("/new-app/literature/sign/detail")
    fun getLiteratureQuestionDetail(@QueryMap() map: Map<String, Any>): Observable<LiteratureQuestionBean>

    /**
     * 课程签到-查询是否可签到
     */
    @GET("/new-app/user/view/clock/possible")
    fun getHourClockInIsEnable(@QueryMap() map: Map<String, Any>): Observable<HourClockInIsEnable>

    /**
     * 课程签到-签到提交
     */
    @POST("/new-app/user/view/clock/save")
    fun saveUserClockInData(@Body() body: RequestBody, @QueryMap() map: Map<String, Any>): Observable<UserClockInResult>

    /**
     * 提交答案
     */
    @POST("/new-app/literature/answer")
    fun postLiteratureQuestion(@Body() body: RequestBody, @QueryMap() map: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 获取客服链接
     */
    @POST("/new-app/dxmm/client/customer-service")
    fun getCustomerServiceUrl(@Body() body: RequestBody, @QueryMap() map: Map<String, Any>): Observable<String>

    /**
     * 获取课程全部用户评论
     */
    @GET("/new-app/user/course/comment/list")
    fun getCommentList(@QueryMap() map: Map<String, Any>): Observable<DataList<Comment>>

    /**
     * 获取课程单个用户评论
     */
    @GET("/new-app/user/course/comment/get")
    fun getUserCommentsList(@QueryMap() map: Map<String, Any>): Observable<List<UserCommentsBean>>

    /**
     * 评论点赞
     */
    @GET("/new-app/user/course/comment/praise")
    fun supportComment(@QueryMap() map: Map<String, Any>): Observable<CommentDiggBean>

    /**
     * 发表评论
     */
    @POST("/new-app/user/course/comment/save")
    fun sendComment(@Body() body: RequestBody, @QueryMap() map: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 课程收藏
     */
    @GET("/new-app/user/course/like")
    fun collectCourse(@QueryMap() map: Map<String, Any>): Observable<CollectionStatus>

    /**
     * 课程收藏状态
     */
    @GET("/new-app/user/course/like/status")
    fun courseCollectStatus(@QueryMap() map: Map<String, Any>): Observable<CollectionStatus>

    /**
     * 课程收藏列表
     */
    @GET("/new-app/user/course/like/list")
    fun getCollectCourseList(@QueryMap() map: Map<String, Any>): Observable<DataList<CollectCourse>>

    /**
     * 获取用户已学时长
     */
    @GET("/new-app/user/course/learn-duration")
    fun getMineLearnDuration(@QueryMap() map: Map<String, Any>): Observable<MineLearnDuration>

    /**
     * 榜单-获取活跃用户对应学习时长及排名
     */
    @GET("/new-app/user/course/learn-duration")
    fun getLearningDurationAndRank(@QueryMap() map: Map<String, Any>): Observable<LearningDurationAndRank>

    /**
     * 获取学习历史记录
     */
    @GET("/new-app/user/course-learn/history-list")
    fun getLearningHistoryRecords(@QueryMap() map: Map<String, Any>): Observable<List<LearningHistoryRecord>>

    /**
     * 查询单个课程已学习时间
     */
    @GET("/new-app/user/course-learn/duration-by-course")
    fun getUserCourseLearningTime(@QueryMap() map: Map<String, Any>): Observable<Long>

    /**
     * 用户是否已完成培训计划
     */
    @GET("/new-app/user/study/plan/complete")
    fun getUserStudyPlanCompleteStatus(@QueryMap() map: Map<String, Any>): Observable<TrainPlanCompleteStatus>

    /**
     * 用户培训计划-保存
     */
    @POST("/new-app/user/study/plan/save")
    fun saveUserStudyPlan(@Body() body: RequestBody, @QueryMap() map: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 查询用户培训计划
     */
    @GET("/new-app/user/study/plan/get")
    fun getUserStudyPlanInfo(@QueryMap() map: Map<String, Any>): Observable<UserTrainPlan>

    /**
     * 查询用户课程学习状态
     */
    @GET("/new-app/user/course/learn/status")
    fun getUserCourseLearnStatus(@QueryMap() map: Map<String, Any>): Observable<LearnStatus>

    /**
     * 查询用户已购课程列表
     */
    @GET("/new-app/user/course-list/query")
    fun getUserCourseList(@QueryMap() map: Map<String, Any>): Observable<DataList<UserCourse>>

    /**
     * 查询福利课程列表
     */
    @GET("/new-app/course/welfare-list/page")
    fun getWelfareList(@QueryMap() map: Map<String, Any>): Observable<DataList<CourseList>>

    /**
     * 判断课程学习时长是否足够
     */
    @GET("/new-app/user/view/enough")
    fun getUserLearningIsEnough(@QueryMap() map: Map<String, Any>): Observable<LearningIsEnough>

    /**
     * 获取评论有礼文案
     */
    @GET("/new-app/comment/slogan")
    fun getCommentGiftSlogan(@QueryMap() map: Map<String, Any>): Observable<String>

    /**
     * 获取用户在线课订单列表
     */
    @GET("/new-app/order/list/query")
    fun getUserOrderList(@QueryMap() map: Map<String, Any>): Observable<DataList<OpenClassOrderBean>>

    /**
     * 获取订单支付信息
     */
    @GET("/new-app/order/pay-info")
    fun getOrderInfoByOrderNo(@QueryMap() map: Map<String, Any>): Observable<CourseOrderInfo>

    /**
     * 获取订单支付链接
     */
    @GET("/new-app/order/pay-url")
    fun getPayUrlByOrderNo(@QueryMap() map: Map<String, Any>): Observable<Ordering>

    /**
     * 取消订单
     */
    @GET("/new-app/order/cancel")
    fun cancelOrderByOrderNo(@QueryMap() map: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 获取课程笔记列表
     */
    @GET("/new-app/user/notes/course/info")
    fun getCourseNotesDetail(@QueryMap() map: Map<String, Any>): Observable<DataList<UserNotesDetail>>

    /**
     * 获取小节笔记列表
     */
    @GET("/new-app/user/notes/course/info/one")
    fun getHourNotesDetail(@QueryMap() map: Map<String, Any>): Observable<DataList<UserNotesDetail>>

    /**
     * 新增或编辑笔记
     */
    @POST("/new-app/user/notes/save")
    fun saveUserNotesData(@Body() requestBody: RequestBody, @QueryMap() map: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 删除用户笔记
     */
    @POST("/new-app/user/notes/delete")
    fun deleteUserNotesById(@Body() body: RequestBody, @QueryMap() map: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 获取用户笔记列表
     */
    @GET("/new-app/user/notes/list")
    fun getUserNotesList(@QueryMap() map: Map<String, Any>): Observable<DataList<UserNotesList>>

    /**
     * 查询课程购买状态
     */
    @GET("/new-app/order/course/purchse")
    fun getCoursePurchaseStatus(@QueryMap() map: Map<String, Any>): Observable<CoursePurchaseStatus>


    /**
     * 获取直播预约信息
     */
    @GET("/new-app/course-live-subscribe/ext-info")
    fun getCourseLiveSubscribeInfo(@QueryMap() map: Map<String, Any>): Observable<LiveSubscribeInfo>

    /**
     * 批量查询课程购买状态
     */
    @POST("/new-app/order/course/purchaseExpireBatch")
    fun getCoursePurchaseBatch(@Body() body: RequestBody, @QueryMap() map: Map<String, Any>): Observable<List<CoursePurchaseStatus>>

    /**
     * 获取课程拼团列表
     */
    @GET("/new-app/course/group/list")
    fun getCourseGroupList(@QueryMap() map: Map<String, Any>): Observable<DataList<GroupListBean>>

    /**
     * 直播答疑 未读数量
     */
    @GET("/new-app/question/countUnreadQuestion")
    fun getUnreadQuestionCount(@QueryMap() map: Map<String, Any>): Observable<Int>

    /**
     * 获取用户通知开关状态
     */
    @GET("/new-app/user/notice/get")
    fun getUserNoticeSwitchStatus(@QueryMap() map: Map<String, Any>): Observable<NoticeSwitchStatus>

    /**
     * 保存开关状态
     */
    @POST("/new-app/user/notice/saveSwitch")
    fun saveUserNoticeSwitchStatus(@Body() body: RequestBody, @QueryMap() map: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 查询用户持有的最高级勋章
     */
    @GET("/new-app/user/badge/highLevel")
    fun getUserBadgeHighestLevel(@QueryMap() map: Map<String, Any>): Observable<List<BadgeTypeList>>

    /**
     * 查询用户持有的勋章列表
     */
    @GET("/new-app/user/badge/own/list")
    fun getUserBadgeListNew(@QueryMap() map: Map<String, Any>): Observable<BadgeListNew>

    /**
     * 查询勋章列表页
     */
    @GET("/new-app/user/badge-list")
    fun getUserBadgeList(@QueryMap() map: Map<String, Any>): Observable<BadgeList>

    /**
     * 查询用户个人勋章持有数
     */
    @GET("/new-app/user/badge/own/count")
    fun getUserBadgeCount(@QueryMap() map: Map<String, Any>): Observable<UserBadgeCount>

    /**
     * 查询勋章详情页
     */
    @GET("/new-app/user/badge-info")
    fun getUserBadgeInfo(@QueryMap() map: Map<String, Any>): Observable<BadgeInfo>

    /**
     * 按分类查询用户持有的勋章列表
     */
    @GET("/new-app/user/badge/own/type/list")
    fun getUserBadgeListByType(@QueryMap() map: Map<String, Any>): Observable<List<BadgeTypeList>>

    /**
     * 互动 查询经验兑换学习币比例
     */
    @GET("/new-app/vcoin/exchange-percent")
    fun getExchangePercent(@QueryMap() map: Map<String, Any>): Observable<ExchangePercent>

    /**
     * 互动 查询当前用户已兑换的经验值和学习币
     */
    @GET("/new-app/vcoin/exchange-amount")
    fun getExchangedAmount(@QueryMap() map: Map<String, Any>): Observable<ExchangedAmount>

    /**
     * 互动 查询兑换排行
     */
    @GET("/new-app/vcoin/exchange-ranking")
    fun getTopExchangeRanking(@QueryMap() map: Map<String, Any>): Observable<List<ExchangeRank>>

    /**
     * 互动 兑换学习币
     */
    @POST("/new-app/vcoin/exchange-vcoin")
    fun exchangeLearningCurrency(@Body() body: RequestBody, @QueryMap() map: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 互动 查询当前用户学习币余额
     */
    @GET("/new-app/vcoin/balance")
    fun getLearningCurrencyBalance(@QueryMap() map: Map<String, Any>): Observable<LearningCurrencyBalance>

    /**
     * 互动 查询学习币交易记录
     */
    @GET("/new-app/vcoin/transaction-record")
    fun getLearningCurrencyTransactionRecords(@QueryMap() map: Map<String, Any>): Observable<DataList<LearningCurrencyTransactionRecord>>


    /**
     * 获取运营位展示内容
     */
    @GET("/new-app/operate/show-module/item")
    fun getOperateShowModuleItem(@QueryMap() queryMap: Map<String, Any>): Observable<List<OperateShowModuleItem>>

    /**
     * 获取活动广告
     */
    @GET("/new-app/advertise/space/select-one")
    fun getActivityAdver(@QueryMap() queryMap: Map<String, Any>): Observable<OpenClassAdverBean>

    /**
     * 拼团校验
     */
    @GET("/new-app/course/group/validate")
    fun joinGroupValidate(@QueryMap() queryMap: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 按勋章等级领取优惠券礼包
     */
    @POST("/new-app/coupon/activity/badge/gift-package/receive")
    fun getCouponPacksAccordingToBadgeGrade(@Body() body: RequestBody, @QueryMap() queryMap: Map<String, Any>): Observable<List<BadgeLvCouponPacks>>

    /**
     * 获取搜索关键词
     */
    @GET("/new-app/course/search/keywords")
    fun getSearchKeyWords(@QueryMap() queryMap: Map<String, Any>): Observable<SearchKeyWords>

    /**
     * 获取用户学习数据
     */
    @GET("/new-app/homepage/user/course/study")
    fun getUserStudyInfoOnHomePage(@QueryMap() map: Map<String, Any>): Observable<UserStudyInfo>

    /**
     * 课程评分
     */
    @POST("/new-app/course-grade/save")
    fun saveCourseGrade(@Body() body: RequestBody, @QueryMap() queryMap: Map<String, Any>): Observable<ResponseDataUnsure>

    /**
     * 获取课程评分详情
     */
    @GET("/new-app/course-grade/info")
    fun getCourseGrade(@QueryMap() queryMap: Map<String, Any>): Observable<CourseGradeBean>

    /**
     * 获取课程推荐列表
     */
    @GET("/new-app/course/recommend-list")
    fun getRecommendCourseList(@QueryMap() queryMap: Map<String, Any>): Observable<List<CourseList>>


    /**
     * 搜索课程
     */
    @GET("/new-app/course/search")
    fun searchCourseByKeyWord(@QueryMap() queryMap: Map<String, Any>): Observable<DataList<SearchCourseList>>

    /**
     * 获取合辑课程列表
     */
    @GET("/new-app/compilation/course/list")
    fun getCompilationCourseList(@QueryMap() queryMap: Map<String, Any>): Observable<List<CourseList>>

    /**
     * 获取课程分销比例
     */
    @GET("/new-app/distribution/present")
    fun getCourseDistributionPercent(@QueryMap() queryMap: Map<String, Any>): Observable<Int>

    /**
     * 领取新人专享大礼包
     */
    @POST("/new-app/coupon/activity/new-user-gift/receive")
    fun postReceiveNewUserGift(@Body() body: RequestBody, @QueryMap() queryMap: Map<String, Any>): Observable<List<UserCouponBean>>

    /**
     * 判断新人大礼包是否领取
     */
    @GET("/new-app/coupon/activity/new-user-gift/status")
    fun getNewUserGiftStatus(@QueryMap() queryMap: Map<String, Any>): Observable<NewUserGiftStatus>

    /**
     * 查询课程未支付订单
     */
    @GET("/new-app/order/course/unpaid")
    fun getCourseOrderUnPayStatus(@QueryMap() queryMap: Map<String, Any>): Observable<OrderUnpayStatus>

    /**
     * 我的优惠券
     */
    @GET("/new-app/coupon/user-coupon-list")
    fun getMyCouponList(@QueryMap() queryMap: Map<String, Any>): Observable<DataList<UserCouponBean>>

    /**
     * 获取首页展示列表
     */
    @GET("/new-app/homepage/blocks-data")
    fun getHomePageDataList(@QueryMap() queryMap: Map<String, Any>): Observable<List<OpenClassItemsBean>>

    /**
     * 获取拼团订单详情
     */
    @GET("/new-app/course/group/order-detail")
    fun getOrderGroupDetail(@QueryMap() queryMap: Map<String, Any>): Observable<OrderGroupDetail>

    /**
     * 获取用户优惠券提醒信息
     */
    @GET("/new-app/coupon/user-coupon-remind")
    fun getUserCouponRemindInfo(@QueryMap() queryMap: Map<String, Any>): Observable<CouponRemindInfo>

    /**
     * 获取优惠券适用课程列表
     */
    @GET("/new-app/coupon/coupon-apply-course")
    fun getCouponApplyList(@QueryMap() queryMap: Map<String, Any>): Observable<DataList<CouponApplyBean>>

    /**
     * 用户首次注册领取新人优惠券活动状态查询
     */
    @GET("/new-app/coupon/activity/new-free-get/activity/status")
    fun getNewUserFreeCouponReceiveStatus(@QueryMap() queryMap: Map<String, Any>): Observable<List<NewUserFreeCouponReceive>>

    /**
     * 用户首次登陆直接领取优惠券
     */
    @POST("/new-app/coupon/activity/new-free-get/activity/receive")
    fun getNewUserFreeNeedLockCoupon(@Body() body: RequestBody, @QueryMap() queryMap: Map<String, Any>): Observable<List<UserCouponBean>>

    /**
     * 是否有未领取的勋章礼包
     */
    @GET("/new-app/coupon/activity/has-un-receive-badge")
    fun getItHasUnReceiveBadge(@QueryMap() queryMap: Map<String, Any>): Observable<Boolean>

    /**
     * 领取课程订单优惠礼包
     */
    @POST("/new-app/coupon/activity/order/receive")
    fun postReceiverCoupon(@Body() body: RequestBody, @QueryMap() queryMap: Map<String, Any>): Observable<List<UserCouponBean>>

    /**
     * 查询课程订单优惠礼包领取状态
     */
    @GET("/new-app/coupon/activity/order/receive/status")
    fun getCouponByOrderNo(@QueryMap() queryMap: Map<String, Any>): Observable<OrderNoCouponItemsBean>

    /**
     * 获取用户活动信息
     */
    @GET("/new-app/user/activity/info")
    fun getUserActivityInfo(@QueryMap() queryMap: Map<String, Any>): Observable<OCUserActivityInfo>

    /**
     * 获取会员信息
     */
    @GET("/new-app/member/info")
    fun getMemberInfo(@QueryMap() queryMap: Map<String, Any>): Observable<MemberInfoBean>

    /**
     * 获取我的课程页广告
     */
    @GET("/new-app/my-class/advertise/space/select-one")
    fun getMineOpenClassAdvertiseInfo(@QueryMap() queryMap: Map<String, Any>): Observable<AdvertiseInfo>

    /**
     * 获取活动图标列表
     */
    @GET("/new-app/activity/icon/list-all")
    fun getActivityIcons(@QueryMap() queryMap: Map<String, Any>): Observable<List<PicListItem>>

    /**
     * 获取首页活动替换信息
     */
    @GET("/new-app/template/activity/app-home/replace")
    fun getActivityEnableTime(@QueryMap() queryMap: Map<String, Any>): Observable<PromotionActivityBean>
}
