/*
 * Holds one class-hour record and turns it into ContentValues keyed by the companion's column
 * names. The owner is stamped with the current user name when the object is built.
 */
package cn.sylatec.idxyer.openclass.data.model

import account.UserManager
import android.content.ContentValues

class ClassHourModel {
    companion object {
        /**
         * id
         */
        const val ID = "id"
        /**
         * courseId
         */
        const val COURSE_ID = "course_id"
        /**
         * owner
         */
        const val OWNER = "owner"
        /**
         * type
         */
        const val TYPE = "type"
        /**
         * 是否显示课程广告
         */
        const val SHOW_COURSE_AD = "show_course_ad"
    }

    /**
     * 课时ID
     */
    @JvmField
    var id: Int = 0
    /**
     * 课程ID
     */
    @JvmField
    var courseId: Int = 0
    /**
     * 用户名
     */
    @JvmField
    var owner: String

    /**
     * owner has no default, so it must be set here; it keeps the name UserManager reports at
     * construction, not at save time.
     */
    init {
        owner = UserManager.getInstance().getDxyUserName()
    }

    /**
     * 课程类型
     */
    @JvmField
    var type: Int = 0
    /**
     * 是否显示课程广告
     */
    @JvmField
    var showCourseAd: Int = 0


    /**
     * Puts each field under its column constant, so these keys must match the table's column
     * names.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(ID, id)
        values.put(COURSE_ID, courseId)
        values.put(OWNER, owner)
        values.put(TYPE, type)
        values.put(SHOW_COURSE_AD, showCourseAd)
        return values
    }
}
