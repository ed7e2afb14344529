package cn.sylatec.idxyer.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util2.ToastUtils2;

/**
 * 升级提示：this version is no longer supported, and the button opens the app's page in the store.
 */
public class UpgradeDialog {

    private final Context context;
    private final int theme;

    public UpgradeDialog(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    public void showDialog() {
        new AlertDialog.Builder(context, theme)
                .setTitle("发现新版本")
                .setMessage("当前版本已停止服务，请升级到最新版本")
                .setCancelable(false)
                .setPositiveButton("立即升级", (dialog, which) -> openStore())
                .show();
    }

    private void openStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.showShort(context, "没有找到应用商店");
        }
    }
}
