/*
 * Immutable value for one audio course hour, tied to its chapter and course by id, with optional
 * embedded course and group details and nullable text and cover fields.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.GroupInfo

data class AudioCourseHour(
    val chapterId: Int,
    val chapterName: String,
    val courseId: Int,
    val courseInfo: AudioCourseInfo?,
    val groupInfo: GroupInfo?,
    val courseType: Int,
    val coverPic: String?,
    val duration: Int,
    val hourType: Int,
    val courseHourId: Int,
    val intro: String?,
    val isPublished: Boolean,
    val listIntro: String?,
    val name: String,
    val position: Int,
    val size: Int,
    val commentCount: Int
)
