/*
 * OkHttp interceptor that lets each request complete, then compares the server's Date response
 * header with the device clock. When they differ by more than the allowed range, it posts a dialog
 * to the main thread asking the user to turn on network-provided time. The response is passed back
 * unchanged either way, so the request itself never fails here.
 */
package sso.interceptor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

/**
 * 全局请求拦截，检查设备时间是否在可信范围
 *
 */
public final class DateCheckInterceptor implements Interceptor {

    // 正负3分钟之内可信
    private static final long VALID_TIME_RANGE = 3 * 60 * 1000;

    private Context context;

    public DateCheckInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // The check needs the server's clock, so it runs after the call returns rather than
        // before.
        Response response = chain.proceed(originalRequest);
        final String date = response.header("Date");
        // Responses without a Date header skip the check.
        if (!TextUtils.isEmpty(date)) {
            Date remoteDate = HttpDate.parse(date);
            // Absolute difference in milliseconds: server 1,000,000 against device 1,240,000 gives
            // 240,000 > 180,000, so the dialog shows; exactly 180,000 is still accepted.
            if (Math.abs(remoteDate.getTime() - System.currentTimeMillis()) > VALID_TIME_RANGE) {
                // intercept runs on an OkHttp worker thread and dialogs must be built on the UI
                // thread, hence the post to the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showTimeErrorDialog(context);
                    }
                });
            }
        }
        return response;
    }

    private void showTimeErrorDialog(final Context context) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle("手机时间错误");
        builder.setMessage("请点击「设置」，启用「使用网络提供的时间」，再尝试登录。");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().setCanceledOnTouchOutside(false);
        builder.show();
    }
}
