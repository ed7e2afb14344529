package cn.sylatec.idxyer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.util2.ToastUtils2;
import app.util2.UrlJumper;

/**
 * 外部链接与外部唤起：intents that point outside the app are started with a toast when nothing
 * handles them; an intent marked "export" that started the app carries a link to open inside it.
 */
public class ExportHandler {

    /**
     * Opens the link of an intent that came from outside: its data uri, else its "url" extra.
     */
    public static void handle(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        Uri data = intent.getData();
        String url = data != null ? data.toString() : intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            UrlJumper.openUrl(activity, url);
        }
    }

    public static void open(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.showShort(activity, "没有找到对应的应用");
        }
    }

    public static void launch(Activity activity, Intent intent) {
        open(activity, intent);
    }
}
