/*
 * Receives the purchase result so the tapped course can be opened.
 */
package cn.sylatec.idxyer.openclass.biz.mine.history

import view.AppView

interface DayRecordView : AppView {
    fun openCourse(hasPurchased: Boolean, courseId: Int, courseType: Int)
}
