/*
 * Builds preference key names by appending the cached device id or the current user id from
 * UserManager to fixed prefixes. All values are computed once, when the class is first
 * initialized, so the user-id suffix belongs to whoever was signed in at that moment and does not
 * follow a later login unless code reassigns these non-final fields. openClassPushDialogClickedKey
 * has no suffix, so it is one key for all users.
 */
package prefs;

import account.UserManager;

import app.util2.AppInfoUtils;

/**
 * Some prefixes end without an underscore, so the id joins directly: a user id of 42 gives
 * sp_user_open_class_badge_lv42, while playVideoTaskKey becomes sp_task_play_video_42.
 */
public class PreferenceKeys {

    /**
     * 按设备id区分
     */
    public static final String postFavorCountKey = "sp_post_favor_count_" + AppInfoUtils.getCachedDeviceId();

    /**
     * 看视频任务，按用户id区分
     */
    public static String playVideoTaskKey = "sp_task_play_video_" + UserManager.getInstance().getUserId();

    /**
     * 分享subject任务，按用户id区分
     */
    public static String shareSubjectTaskKey = "sp_task_share_subject_" + UserManager.getInstance().getUserId();

    /**
     * 分享帖子任务，按用户id区分
     */
    public static String sharePostTaskKey = "sp_task_share_post_" + UserManager.getInstance().getUserId();

    /**
     * 学习开放课堂任务
     */
    public static String openClassStudyKey = "sp_study_open_class_" + UserManager.getInstance().getUserId();

    /**
     * 是否弹了开通通知权限的弹框
     */
    public static String notifyPermissionDialogKey = "sp_notify_permission_dialog_" + UserManager.getInstance().getUserId();

    /**
     * 礼包弹窗展示的时间
     */
    public static String loginGiftDialogShowTimeKey = "sp_login_gift_dialog_show_time_" + UserManager.getInstance().getUserId();


    /**
     * 礼包弹窗关闭记录次数
     */
    public static String loginGiftDialogCloseCountKey = "sp_login_gift_dialog_close_count_" + UserManager.getInstance().getUserId();

    /**
     * 领取礼包着陆页 领取礼包的时间
     */
    public static String loginGiftPageLandTimeKey = "sp_login_gift_page_land_time_" + UserManager.getInstance().getUserId();

    /**
     * 是否点击过开启开放课堂推送的弹框
     */
    public static String openClassPushDialogClickedKey = "sp_user_open_class_push_dialog_open_clicked";
    /**
     * 开放课堂推送弹框关闭时间
     */
    public static String openClassPushRemindTimeKey = "sp_user_open_class_open_push_remind_time" + UserManager.getInstance().getUserId();

    /**
     * 开放课堂 徽章等级 用户维度
     */
    public static String openClassBadgeLevelKey = "sp_user_open_class_badge_lv" + UserManager.getInstance().getUserId();
    /**
     * 开放课堂 学习徽章等级 用户维度
     */
    public static String openClassLearningBadgeLevelKey = "sp_user_open_class_learning_badge_lv" + UserManager.getInstance().getUserId();
    /**
     * 开放课堂 签到徽章等级 用户维度
     */
    public static String openClassClockInBadgeLevelKey = "sp_user_open_class_clock_in_badge_lv" + UserManager.getInstance().getUserId();
    /**
     * 开放课堂 笔记徽章等级 用户维度
     */
    public static String openClassNotesBadgeLevelKey = "sp_user_open_class_notes_badge_lv" + UserManager.getInstance().getUserId();

    /**
     * The same keys under the names some screens use.
     */
    public static String LOGIN_GIFT_DIALOG_SHOW_TIME_KEY = loginGiftDialogShowTimeKey;
    /**
     * Aliases are initialized in textual order, so they must stay below the fields they copy or
     * they would be null; each holds the value at that moment and does not follow later
     * reassignment of its source field.
     */
    public static String LOGIN_GIFT_DIALOG_CLOSE_COUNT_KEY = loginGiftDialogCloseCountKey;
    public static String LOGIN_GIFT_DIALOG_PAGE_LAND_TIME_KEY = loginGiftPageLandTimeKey;
    public static String OPEN_CLASS_BADGE_LEVEL = openClassBadgeLevelKey;
    /**
     * Same value as OPEN_CLASS_BADGE_LEVEL; both copy openClassBadgeLevelKey.
     */
    public static String OPEN_CLASS_BADGE_LEVEL_KEY = openClassBadgeLevelKey;
    public static String OPEN_CLASS_LEARNING_BADGE_LEVEL_KEY = openClassLearningBadgeLevelKey;
    public static String OPEN_CLASS_CLOCK_IN_BADGE_LEVEL_KEY = openClassClockInBadgeLevelKey;
    public static String OPEN_CLASS_NOTES_BADGE_LEVEL_KEY = openClassNotesBadgeLevelKey;

    /**
     * 专题页通知权限弹框的显示时间，按用户id区分
     */
    public static String NOTIFY_POPUP_TIME = "sp_subject_notify_popup_time_" + UserManager.getInstance().getUserId();
    /**
     * 专题分享任务完成的时间，按用户id区分
     */
    public static String SHARE_TASK_TIME = "sp_task_share_time_" + UserManager.getInstance().getUserId();
}
