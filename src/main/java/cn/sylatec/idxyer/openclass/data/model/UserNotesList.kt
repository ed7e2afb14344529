/*
 * Holds a course's note count, its validity and expiry state, and its list of pictures.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.PicListItem

data class UserNotesList(
        var count: Int,//笔记的数量
        val courseId: Int,
        val courseName: String,
        val courseType: Int,
        val isValid: Boolean,
        val expireStatus: Int,
        val picList: List<PicListItem>
)
