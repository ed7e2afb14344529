/*
 * Asks the server whether the invitation-code step is complete. When the reply succeeds and
 * carries a non-empty alert, it shows that alert in a cancelable dialog. The request runs
 * asynchronously through Retrofit, and the dialog appears only if the context is an Activity that
 * isn't finishing. Failed requests are ignored.
 */
package invite.alert;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import cn.sylatec.library.invite.http.InviteClient;
import cn.sylatec.library.invite.model.InviteCompleteBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description：邀请码提醒帮助类
 */

public class InviteHelper {

    /**
     * 检查是否已完成邀请码填写，如果服务端返回提醒内容，弹出提醒
     */
    public static void checkInviteCompleted(final Context context) {
        // Passes -1 as the activity value for the common request parameters.
        checkInviteCompleted(context, -1);
    }

    /**
     * 检查是否已完成邀请码填写，如果服务端返回提醒内容，弹出提醒
     */
    public static void checkInviteCompleted(final Context context, int activity) {
        Call<InviteCompleteBean> completedCall = InviteClient.createInviteService(context)
                .getInviteCompleted(InviteClient.buildCommonParams(context, activity));
        // Retrofit on Android delivers this callback on the main thread, so the dialog can be
        // built here.
        completedCall.enqueue(new Callback<InviteCompleteBean>() {
            @Override
            public void onResponse(Call<InviteCompleteBean> call, Response<InviteCompleteBean> response) {
                if (response != null && response.isSuccessful()) {
                    final InviteCompleteBean completeBean = response.body();
                    if (completeBean != null && completeBean.success) {
                        String alert = completeBean.alert;
                        // The Activity may be finishing by the time the reply arrives;
                        // non-Activity contexts never show the dialog.
                        if (!TextUtils.isEmpty(alert) && context instanceof Activity
                                && !((Activity) context).isFinishing()) {
                            new AlertDialog.Builder(context)
                                    .setTitle("欢迎登录")
                                    .setMessage(alert)
                                    .setCancelable(true)
                                    .create()
                                    .show();
                        }
                    }
                }
            }

            // Network failures are dropped without retry or message.
            @Override
            public void onFailure(Call<InviteCompleteBean> call, Throwable t) {

            }
        });
    }


}
