/*
 * Maps a selected favorites tab to a click event on the favorites page: 0 gives posts, 1 gives
 * news, and any other position gives open courses.
 */
package cn.sylatec.idxyer.user.biz.favorities

import analytics.PageEvent
import cn.sylatec.core.widget.tablayout.DxyTabLayout

internal class TabSelectListener : DxyTabLayout.OnTabSelectListener {
    override fun onTabSelected(position: Int) {
        val eventId: String?
        when (position) {
            0 -> eventId = "app_e_click_usercenter_fav_discuss"
            1 -> eventId = "app_e_click_usercenter_fav_infor"
            else -> eventId = "app_e_click_usercenter_fav_openclass"
        }
        PageEvent.newBuilder(eventId, "app_p_usercenter_fav").track()
    }
}
