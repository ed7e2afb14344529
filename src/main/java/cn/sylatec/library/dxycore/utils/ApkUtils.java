package cn.sylatec.library.dxycore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的 apk。From Android 7 on the file is shared through DxyUpdateFileProvider, registered
 * under the authority "&lt;package&gt;.dxycore.updateFileProvider".
 */
public class ApkUtils {

    private static String getProviderAuthority(Context context) {
        return context.getPackageName() + ".dxycore.updateFileProvider";
    }

    public static Intent getInstallIntent(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, getProviderAuthority(context), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    public static void installApk(Context context, File apkFile) {
        context.startActivity(getInstallIntent(context, apkFile));
    }
}
