/*
 * Holds one course's details together with play progress, the current course hour and play
 * seconds; courseUrl, expireStatus and expiredTime may be null.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.PicListItem

data class UserCourse(
    val courseId: Int,
    val courseName: String,
    val courseType: Int,
    val courseUrl: String?,
    val coverPic: String,
    val listPic: String,
    val picList: MutableList<PicListItem>,
    val progress: Int,
    val saleCount: Int,
    val currentCourseHourId: Int,
    val currentPlaySeconds: Int,
    val expireStatus: Int?,
    val expiredTime: Long?
)
