/*
 * Downloads an APK in the background and hands it to the system installer. onHandleIntent runs on
 * the IntentService worker thread, one intent at a time. It sets up the shared notification
 * fields, picks a URL and calls downloadApk. downloadApk streams the file into DownloadDirs.getDir
 * while posting progress, then shows a completion notification and starts the installer. The
 * helpers read those notification fields, so they only work after onHandleIntent has set them.
 */
package cn.sylatec.library.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.sylatec.library.dxycore.utils.ChannelUtil;
import helper.DownloadDirs;
import helper.UpdateInstallHelper;

public class DownloadService extends IntentService  {

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;


    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Sends a HEAD request without following redirects. Only a 200 answer counts as reachable, so
     * a 3xx redirect, any other status or any exception returns false.
     */
    private static boolean isUrlReachable(String urlString) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString)
                    .openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("HEAD");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // 初始化通知栏，下载通知会在此弹出
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        String appName = getString(getApplicationInfo().labelRes);
        // getIdentifier returns 0 when no drawable of that name exists, so the small icon falls
        // back to the application icon.
        int iconRes = getResources().getIdentifier("mipush_small_notification", "drawable", getPackageName());
        int defaultIconRes = iconRes != 0 ? iconRes : getApplicationInfo().icon;
        notificationBuilder.setContentTitle(appName).setSmallIcon(defaultIconRes);
        int largeIconRes = getResources().getIdentifier("mipush_notification", "drawable", getPackageName());
        if (largeIconRes != 0) {
            Bitmap largeIconBm = BitmapFactory.decodeResource(getResources(), largeIconRes);
            notificationBuilder.setLargeIcon(largeIconBm);
        }

        boolean isAspirinChannel = intent.getBooleanExtra("is_aspirin", false);

        String url = intent.getStringExtra("channel_url");
        if (isAspirinChannel) { // 阿司匹林渠道直接从 channel_url 下载，不检查地址
            downloadApk(this, url);
        } else {
            // Other channels fall back to default_url when channel_url fails the HEAD check;
            // default_url itself is never checked.
            if (isUrlReachable(url)) {
                downloadApk(this, url);
            } else {
                downloadApk(this, intent.getStringExtra("default_url"));
            }
        }

    }

    // 下载 apk 文件
    private void downloadApk(Context applicationContext, String apkUrl){
        FileOutputStream fos = null;
        InputStream in = null;
        try {
            URL url = new URL(apkUrl);
            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setDoOutput(false);
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            urlConn.setRequestProperty("Connection", "Keep-Alive");
            urlConn.setRequestProperty("Charset", "UTF-8");
            urlConn.setRequestProperty("Accept-Encoding", "gzip, deflate");

            urlConn.connect();

            long bytetotal = urlConn.getContentLength();
            long bytesum = 0;
            int byteread = 0;
            in = urlConn.getInputStream();
            File downloadDir = DownloadDirs.getDir(this);
            // The name is the text after the last slash, e.g. ".../a/app-release.apk" gives
            // "app-release.apk". A name without ".apk" becomes the channel name plus ".apk", or
            // gets ".apk" appended when ChannelUtil returns an empty name.
            String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1,
                    apkUrl.length());
            if (!fileName.contains(".apk")) {
                String channelName = ChannelUtil.getChannelName(applicationContext);
                if (!TextUtils.isEmpty(channelName)) {
                    fileName = channelName + ".apk";
                } else {
                    fileName = fileName + ".apk";
                }
            }
            File file = new File(downloadDir, fileName);
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[10240];
            int lastProgress = 0;

            while ((byteread = in.read(buffer)) != -1) {
                bytesum += byteread;
                fos.write(buffer, 0, byteread);
                // 计算进度
                int progress = (int) (bytesum * 100L / bytetotal);
                // 进度与之前进度相等时不更新通知
                if (progress != lastProgress) {
                    // Example: with 2,000,000 bytes in total, after 30720 bytes progress is
                    // 30720*100/2000000 = 1. The notification is re-posted only when the whole
                    // percentage changes, about 101 times at most.
                    updateProgressNotification(progress);
                }
                lastProgress = progress;
            }

            // The completion notification is posted before the installer starts, so the install
            // intent is still reachable from the notification afterwards.
            showDownloadCompleteNotification(applicationContext, file);

            installApk(applicationContext, file);

        } catch (Exception e){
            // Any failure is only logged: no completion notification or install follows, and the
            // streams are still closed below.
            Log.e("DXYUpdateChecker", "download apk file error：" + e.getMessage());

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Reuses notification id 0, so this replaces the progress notification. setProgress(0, 0,
     * false) removes the bar, and tapping the notification opens the installer.
     */
    private void showDownloadCompleteNotification(Context applicationContext, File file){
        notificationBuilder.setContentText(getString(R.string.dxy_app_update_download_success)).setProgress(0, 0, false);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, createInstallIntent(applicationContext, file), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, notification);
    }

    /**
     * prepareInstall runs first. Starting an activity from a service works because
     * createInstallIntent adds FLAG_ACTIVITY_NEW_TASK.
     */
    private void installApk(Context applicationContext, File file){
        UpdateInstallHelper.prepareInstall(applicationContext);
        startActivity(createInstallIntent(applicationContext, file));
    }

    /**
     * Posts under id 0 with a 0 to 100 bar. The content intent is an empty Intent, so the install
     * intent is attached only on completion.
     */
    private void updateProgressNotification(int progressPercents){
        notificationBuilder.setContentText(getString(R.string.dxy_app_update_download_progress, progressPercents)).setProgress(100, progressPercents, false);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(0, notificationBuilder.build());
    }

    private Intent createInstallIntent(Context context, File appFile){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 on, a file: URI handed to another app throws, so a FileProvider content URI
        // with granted read permission is used instead. The authority must match a declared
        // provider, or getUriForFile throws.
        if (Build.VERSION.SDK_INT > 23) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update.provider", appFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(getApkUri(appFile), "application/vnd.android.package-archive");
        }
        return intent;
    }

    private Uri getApkUri(File appFile) {
        Log.d("DXYUpdateChecker", appFile.toString());
        try {
            // chmod 644 lets other processes read the file, so the installer can open the plain
            // file: URI on older releases. A failure to start the process is ignored.
            ProcessBuilder builder = new ProcessBuilder("chmod", "644", appFile.toString());
            builder.start();
        } catch (IOException localIOException) {
        }
        Uri uri = Uri.fromFile(appFile);
        Log.d("DXYUpdateChecker", uri.toString());
        return uri;
    }
}
