/*
 * Holds analytics event and page identifiers and sends one as a broadcast Intent limited to the
 * app's own package, so a receiver in the same app can record it. Events carry an app_e_click
 * prefix and pages an app_p prefix.
 */
package cn.sylatec.sso.v2.util;

import android.content.Context;
import android.content.Intent;

public class StatisticsEvents {
    /**
     * These fields are public and non-final, so any caller can reassign an identifier for all
     * later sends.
     */
    public static String registeredClick = "app_e_click_registered";
    public static String loginCancelClick = "app_e_click_login_cancel";
    public static String wechatLoginClick = "app_e_click_wechat_login";
    public static String loginClick = "app_e_click_login_click";
    public static String loginSuccessClick = "app_e_click_login_succuss";
    public static String loginFailClick = "app_e_click_login_fail";
    public static String forgotPasswordClick = "app_e_click_forgot_password";
    public static String mobileSubmitClick = "app_e_click_mobile_submit";
    public static String mobileCodeClick = "app_e_click_mobile_code";
    public static String mobileNoCodeClick = "app_e_click_mobile_no_code";
    public static String verificationCodeShow = "app_e_click_verificationcode_show";
    public static String verificationCodeFail = "app_e_click_verificationcode_fail";
    public static String verificationCodeChange = "app_e_click_verificationcode_change";
    public static String registerDialogContinueClick = "app_e_click_register_dialog_continue";
    public static String registerDialogDownloadClick = "app_e_click_register_dialog_download";
    public static String userLoginPage = "app_p_user_login";
    public static String mobileRegisteredPage = "app_p_mobile_registered";

    public static void sendStatistics(Context context, String eventId, String pagename) {
        if (context != null) {
            Intent intent = new Intent("cn.sylatec.intent.action.DXY_STATICS_ACTION");
            intent.putExtra("dxy_statics_event_id", eventId);
            intent.putExtra("dxy_statics_page_name", pagename);
            // Setting the package limits delivery to receivers in the sending app, and a null
            // context sends nothing.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
