/*
 * Declares the callbacks a cache screen implements. Through them a presenter pushes course and
 * class data, playback requests, selection counts and edit state to the screen, and showNextDialog
 * returns a Boolean answer.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel

interface DownloadCacheView : view.AppView {
    fun updateCourse(course: VideoCourseModel)

    fun showCourse(course: VideoCourseModel)

    fun showCourseClasses(course: VideoCourseModel, items: MutableList<VideoClassModel>)

    fun playClass(videoClass: VideoClassModel, position: Int)

    fun updateSelectCount(count: Int)

    fun onCompleted2(delete: () -> Unit)

    fun updateEditState(state: Int)

    fun showNextDialog(): Boolean

    fun hasGroups()
}
