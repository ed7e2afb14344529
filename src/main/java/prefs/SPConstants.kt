package prefs

/**
 * 本地设置的键
 */
object SPConstants {
    /** 公开课勋章：已展示过升级提示的等级 */
    const val SP_USER_OPEN_CLASS_IDENTITY_BADGE_LV = "sp_user_open_class_identity_badge_lv"
    const val SP_USER_OPEN_CLASS_LEARNING_BADGE_LV = "sp_user_open_class_learning_badge_lv"
    const val SP_USER_OPEN_CLASS_CLOCK_IN_BADGE_LV = "sp_user_open_class_clock_in_badge_lv"
    const val SP_USER_OPEN_CLASS_NOTES_BADGE_LV = "sp_user_open_class_notes_badge_lv"

    /** 评论后提示去应用市场评分的次数 */
    const val RATE_PROMPT_COUNT = "rate_prompt_count"

    /** 上次提示打开通知权限的时间 */
    const val NOTIFY_PERMISSION_TIME = "notify_permission_time"
}
