/*
 * Countdown timer bound to one group row view. Each tick formats the remaining milliseconds with
 * DateUtil.formatMillisClock and writes the result into the row's countdown TextView. When the
 * countdown finishes, that text is set to empty.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import android.view.View
import android.widget.TextView
import resources.R
import app.util.setTextOrEmpty
import app.util3.DateUtil
import cn.sylatec.idxyer.openclass.biz.widget.CountDownTimer2
import cn.sylatec.idxyer.openclass.data.model.GroupListBean

class GroupCountDownTimer constructor(private val view: View, private val bean: GroupListBean,
    millisInFuture: Long, countDownInterval: Long) : CountDownTimer2(millisInFuture, countDownInterval) {

  override fun onFinish() {
    view.findViewById<TextView>(R.id.tv_group_success_count_down_time).setTextOrEmpty("")
  }

  override fun onTick(millisUntilFinished: Long) {
    // The TextView is looked up from the row view again on every tick rather than being cached.
    view.findViewById<TextView>(R.id.tv_group_success_count_down_time).setTextOrEmpty(
        "${DateUtil.formatMillisClock(millisUntilFinished)}")
  }
}
