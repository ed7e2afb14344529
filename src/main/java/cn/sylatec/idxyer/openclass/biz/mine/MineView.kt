/*
 * Screen contract that MinePresenter drives. Each show method receives one loaded section, and the
 * two error methods report failed course and advertise loads.
 */
package cn.sylatec.idxyer.openclass.biz.mine

import cn.sylatec.idxyer.openclass.data.model.AdvertiseInfo
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.MineLearnDuration
import view.AppView

interface MineView : AppView {

  /**
   * Carries no data; implementers read MinePresenter.courseList.
   */
  fun showCourseList()

  fun showCouponRemind(expiredNum: Int, num: Int)

  fun showAdvertise(advertiseInfo: AdvertiseInfo)

  fun showLearnDuration(learnDuration: MineLearnDuration)

  fun showBadges(badges: List<BadgeTypeList>)

  fun showBadgeCount(count: Int)

  fun showTrainPlanStatus(status: Int)

  fun showShareUrl(url: String)

  fun showStudyCount(count: Int)

  fun showMemberExpire(expire:String)

  fun showCourseError()

  fun showAdvertiseError()

}
