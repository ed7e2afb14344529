/*
 * Loads each section of the user's personal page from the repository and pushes the results to the
 * attached MineView. Every load method subscribes to one request and forwards the result through
 * view?, so nothing is shown if no view is attached. Only the course list and the advertise loads
 * report errors to the view. The other error callbacks just return true, and loadServiceUrl keeps
 * DataCallback's default error handling. The presenter keeps two pieces of state: courseList,
 * which the view reads after showCourseList, and trainPlanComplete.
 */
package cn.sylatec.idxyer.openclass.biz.mine

import app.error.ApiError
import app.openclass.OpenClassRepository
import app.util3.DateUtil
import errorcallback.DataCallback
import cn.sylatec.core.model.DataList
import cn.sylatec.core.model.MemberInfoBean
import cn.sylatec.idxyer.openclass.data.model.AdvertiseInfo
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.CouponRemindInfo
import cn.sylatec.idxyer.openclass.data.model.MineLearnDuration
import cn.sylatec.idxyer.openclass.data.model.TrainPlanCompleteStatus
import cn.sylatec.idxyer.openclass.data.model.UserBadgeCount
import cn.sylatec.idxyer.openclass.data.model.UserCourse
import presenter.BasePresenter

class MinePresenter(private val mOCDataManager: OpenClassRepository) : BasePresenter<MineView>() {

  /**
   * Replaced in full on each successful loadCourseList and left untouched on error, so earlier
   * items survive a failed reload. The view reads it directly because showCourseList takes no
   * arguments.
   */
  val courseList = ArrayList<UserCourse>()

  /**
   * Stays true until loadTrainPlanStatus succeeds; after that it is true only when the status is
   * 0.
   */
  var trainPlanComplete: Boolean = true

  fun loadMemberExpireTime() {
    subscribe(mOCDataManager.memberInfo, object : DataCallback<MemberInfoBean>() {
      override fun onSuccess(data: MemberInfoBean) {
        // Prefers enjoyMemberExpireTime, falls back to expirationTime, and uses 0L when both are
        // null, so a missing time is still formatted as a date.
        val expire = data.enjoyMemberExpireTime ?: data.expirationTime ?: 0L
        val endTime = DateUtil.formatDateTimeWithPattern(expire, "yyyy 年 MM 月 dd 日")
        view?.showMemberExpire(endTime)
      }

      override fun onError(error: ApiError): Boolean {
        return true
      }
    })
  }

  fun loadLearnDuration() {
    subscribe(mOCDataManager.mineLearnDuration, object : DataCallback<MineLearnDuration>() {
      override fun onSuccess(data: MineLearnDuration) {
        view?.showLearnDuration(data)
      }

      override fun onError(error: ApiError): Boolean {
        return true
      }
    })
  }

  fun loadAdvertise() {
    subscribe(mOCDataManager.mineOpenClassAdvertiseInfo, object : DataCallback<AdvertiseInfo>() {
      override fun onSuccess(data: AdvertiseInfo) {
        view?.showAdvertise(data)
      }

      override fun onError(error: ApiError): Boolean {
        view?.showAdvertiseError()
        return true
      }
    })
  }

  fun loadCourseList() {
    subscribe(mOCDataManager.getUserCourseList(1, 3), object : DataCallback<DataList<UserCourse>>() {
      override fun onSuccess(data: DataList<UserCourse>) {
        // Clears before adding so results from repeated loads are not appended to old ones.
        courseList.clear()
        courseList.addAll(data.result)
        view?.showCourseList()
      }

      override fun onError(error: ApiError): Boolean {
        view?.showCourseError()
        return true
      }
    })
  }

  fun loadCouponRemind() {
    subscribe(mOCDataManager.getUserCouponRemindInfo(), object : DataCallback<CouponRemindInfo>() {
      override fun onSuccess(data: CouponRemindInfo) {
        view?.showCouponRemind(data.expiredNum, data.num)
      }

      override fun onError(error: ApiError): Boolean {
        return true
      }
    })
  }

  fun loadBadgeHighestList() {
    subscribe(mOCDataManager.getUserBadgeHighestLevel(), object : DataCallback<List<BadgeTypeList>>() {
      override fun onSuccess(badgeHighestList: List<BadgeTypeList>) {
        view?.showBadges(badgeHighestList)
      }

      override fun onError(error: ApiError): Boolean {
        return true
      }
    })
  }

  fun loadBadgeCount() {
    subscribe(mOCDataManager.getUserBadgeCount(), object : DataCallback<UserBadgeCount>() {
      override fun onSuccess(data: UserBadgeCount) {
        view?.showBadgeCount(data.count)
      }

      override fun onError(error: ApiError): Boolean {
        return true
      }
    })
  }

  fun loadServiceUrl() {
    subscribe(mOCDataManager.getCustomerServiceUrl(), object : DataCallback<String>() {
      override fun onSuccess(url: String) {
        // The customer service URL is delivered through the view's showShareUrl.
        view?.showShareUrl(url)
      }
    })
  }


  fun loadTrainPlanStatus() {
    subscribe(mOCDataManager.getUserStudyPlanCompleteStatus(), object : DataCallback<TrainPlanCompleteStatus>() {
      override fun onSuccess(data: TrainPlanCompleteStatus) {
        // A status of 0 marks the plan complete; any other value, e.g. 1, sets it to false, and
        // the raw status is passed on to the view.
        trainPlanComplete = data.status == 0
        view?.showTrainPlanStatus(data.status)
      }

      override fun onError(error: ApiError): Boolean {
        return true
      }
    })
  }

  fun loadUnreadQuestionCount() {
    subscribe(mOCDataManager.getUnreadQuestionCount(), object : DataCallback<Int>() {
      override fun onSuccess(count: Int) {
        // The unread question count is shown through showStudyCount.
        view?.showStudyCount(count)
      }

      override fun onError(error: ApiError): Boolean {
        return true
      }
    })
  }
}
