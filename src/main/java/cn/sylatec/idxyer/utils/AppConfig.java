package cn.sylatec.idxyer.utils;

import app.analytics.DebugConfig;
import cn.sylatec.core.base.data.db.PreferencesHelper;

/**
 * 运行中的全局状态：当前用户的身份与余额、帖子排序、来源页面等，登录同步用户信息时写入。
 */
public class AppConfig {

    public static boolean DEBUG = DebugConfig.isDebug;

    /** 游客模式：未登录或账号未激活 */
    public static boolean isGuestMode = true;

    /** 丁当余额 */
    public static int dingdang;

    public static int money;

    /** 未读消息数 */
    public static int msgCount;

    /** 论坛帖子的默认排序 */
    public static int bbsPostOrder;

    /** 帖子详情的楼层排序 */
    public static int postOrder;

    /** 打开帖子详情的来源页面，用于统计 */
    public static String referPageName = "";

    /** 帖子详情里的账号状态、认证提示是否已关闭 */
    public static boolean statusTipDisabled;
    public static boolean certifyTipDisabled;

    /** 医师认证：已认证、审核中 */
    public static boolean isAuth;
    public static boolean isAuthPending;

    /** 身份认证：已认证、已验证 */
    public static boolean isAuthorized;
    public static boolean isVerified;

    /**
     * 发帖内容格式，用户设置的编辑器模式："HTML" 或 "UBB"
     */
    public static String getContentFormat() {
        return PreferencesHelper.getInstance().getString("editor_mode", "UBB");
    }
}
