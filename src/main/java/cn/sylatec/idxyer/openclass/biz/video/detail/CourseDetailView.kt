/*
 * Declares what a course-detail screen must offer on top of AppView. This covers showing the
 * course detail, model and downloaded hours, badges, recommendations and order-group info. It also
 * covers clock-in, last play progress and learning-enough results, purchase status and price
 * refresh. Finally it covers loading, refresh, empty, network-error, toast, dialog and login
 * states.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import app.error.ApiError
import cn.sylatec.core.model.OrderGroupInfo
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.HourClockInIsEnable
import cn.sylatec.idxyer.openclass.data.model.LastPlayProgressBean
import cn.sylatec.idxyer.openclass.data.model.LearningIsEnough
import cn.sylatec.idxyer.openclass.data.model.UserClockInResult
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import view.AppView

interface CourseDetailView : AppView {

    fun onRefreshComplete()

    fun showRecommendCourses()

    fun onCompleted2(error: ApiError)

    fun showOrderGroup(orderGroupInfo: OrderGroupInfo?)

    /**
     * 打卡相关
     */
    fun showClockInEnable(enable: HourClockInIsEnable)

    fun showLastPlayProgress(progress: LastPlayProgressBean)

    fun showLearningEnough(learningEnough: LearningIsEnough)

    fun showClockInResult(result: UserClockInResult)

    fun showCourseDetail(detail: VideoCourseDetail)

    fun showCourseModel(courseModel: VideoCourseModel, hours: List<VideoClassModel>)

    fun showCourseInfo(title: String, content: String)

    fun showBadges(badges: List<BadgeTypeList>)

    /**
     * Pairs a purchase flag with an integer status; the meaning of each status value is left to
     * the caller and the implementation.
     */
    fun updateStatus(purchase: Boolean, status: Int)

    fun showPromotionDetail(error: ApiError?)

    fun setLoadingVisible(visible: Boolean)

    fun setRefreshing(refresh: Boolean)

    /**
     * Status, action and hint text each have two setters, one for a literal string (nullable for
     * status and hint) and one for a string resource id.
     */
    fun setStatusText(text: String?)

    fun setStatusTextRes(strRes: Int)

    fun setActionText(text: String)

    fun setActionTextRes(strRes: Int)

    fun setHintText(text: String?)

    fun setHintTextRes(strRes: Int)

    fun showToast(text: String)

    fun showNextDialog()

    fun showEmptyState()

    fun showNetworkError()

    fun dismissDialog()

    fun showLoginDialog()

    fun refreshPrice()

    fun onFavoriteToggled()

    fun onCommentPosted()

    fun showCoursePurchase()

}
