/*
 * A LinearLayoutManager for the novice task list that turns off vertical scrolling for the
 * RecyclerView it is attached to.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

class NoviceTaskLayoutManager(context: Context?, private val activity: TaskCenterActivity) : LinearLayoutManager(context) {


  override fun canScrollVertically(): Boolean {
    return false
  }

}
