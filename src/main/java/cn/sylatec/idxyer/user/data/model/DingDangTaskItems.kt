/*
 * Carries a nullable task list on top of BaseState. Each DingDang entry holds display text, an
 * emoney count, links, post ids and flags for visibility and bottom line. Entries sort by
 * completion state.
 */
package cn.sylatec.idxyer.user.data.model

import cn.sylatec.core.model.BaseState
import java.util.ArrayList

/**
 ***********************************************
 * Description: 任务集合
 ***********************************************
 **/
class DingDangTaskItems : BaseState() {

    var items: List<DingDang>? = null

    class DingDang : Comparable<DingDang> {
        var emoney = 0

        /** 是否显示 **/
        var isShow: Boolean = false

        /** false 已完成 true 未完成  **/
        var undo: Boolean = false
        var title: String = ""
        var dec: String = ""
        var action: String = ""
        var link: String = ""
        var postIds = ArrayList<Long>()

        var type = ""
        var titleNew = ""
        /**
         * 图标
         */
        var icon: String = ""

        /**
         * 是否显示下划线
         */
        var isShowBottomLine: Boolean = true


        /**
         * Puts unfinished entries (undo true) before finished ones, and returns 0 for two entries
         * in the same state, so Kotlin's stable sorted() keeps their original order within each
         * group.
         */
        override fun compareTo(other: DingDang): Int {
            return if (undo && !other.undo) {
                -1
            } else if (!undo && other.undo) {
                1
            } else {
                0
            }
        }

    }
}
