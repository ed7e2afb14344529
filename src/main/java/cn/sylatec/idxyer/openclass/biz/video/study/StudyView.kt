/*
 * Declares the callbacks a course study screen implements, on top of AppView, to receive course
 * details, chapter and hour lists, loading, empty and network-error states, coupons, clock-in,
 * badge and progress results, and per-hour events and actions. Only signatures are declared, so
 * all display behavior lives in the implementing classes.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import app.error.ApiError
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.idxyer.openclass.data.model.HourClockInIsEnable
import cn.sylatec.idxyer.openclass.data.model.LearningIsEnough
import cn.sylatec.idxyer.openclass.data.model.NewUserFreeCouponReceive
import cn.sylatec.idxyer.openclass.data.model.UserClockInResult
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import view.AppView

interface StudyView : AppView {

    /**
     * Receives the course model together with a list of VideoClassModel entries passed as
     * comments.
     */
    fun showCourseDetail(courseDetail: VideoCourseModel, comments: List<VideoClassModel>)

    fun setLoading(loading: Boolean)

    fun setEnrolled(enrolled: Boolean)

    fun showLearningEnough(learningIsEnough: LearningIsEnough)

    fun showLearningAbility(apiError: ApiError?)

    fun showWarning(warning: String?)

    fun showMessage(message: String?)

    fun showTip(tip: String)

    fun onRefreshFinished()

    fun showNewUserCoupons(couponReceives: List<NewUserFreeCouponReceive>)

    fun showUserCoupons(coupons: List<UserCouponBean>)

    /**
     * Receives the chapters, a separate list of trial-play hours, and the tab labels to show.
     */
    fun showChapterList(chapterList: List<Chapter>, trialPlays: List<Hour>, visibleTabs: List<String>)

    fun showEmptyView()

    fun hideEmptyView()

    fun showLoadingView()

    fun hideLoadingView()

    fun showNetworkError()

    fun hideNetworkError()

    fun showClockInEnable(clockInIsEnable: HourClockInIsEnable)

    fun showClockInResult(clockInResult: UserClockInResult)

    /**
     * Reports progress for one hour by its id, plus a flag marking whether that hour counts as
     * valid.
     */
    fun updateHourProgress(hourId: Long, isValidHour: Boolean)

    fun showBadgeList(badges: List<BadgeTypeList>)

    fun onStudyFinished()

    /**
     * Events and actions are plain strings, and the hour may be null.
     */
    fun onHourEvent(event: String, hour: Hour?)

    fun onHourAction(action: String, hour: Hour?)
}
