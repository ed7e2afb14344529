/*
 * Entry points for the ad SDK. init reads the numeric system id from manifest meta-data into
 * AppConfig.sysId, sends stats queued while offline and requests the ad list. getAdvertisement
 * draws a cached ad for a zone, stamps it with a fresh page id and records an impression in the
 * background. Recording needs a positive AppConfig.sysId, so it re-reads the meta-data when init
 * has not set one. The deprecated helpers build a click-report URL from a shown ad and pull the
 * link parameter out of a URL.
 */
package app.ad.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.ad.store.AdDataStore;

import cn.sylatec.library.ad.http.AdHttpManager;
import cn.sylatec.library.ad.model.AdvertisementBean;

import java.util.UUID;

public class AdManager {

    private static final String TAG = AdManager.class.getSimpleName();

    private AdManager() {
    }

    public static void init(Context context) {
        if (context != null) {
            int result = readSysIdFromMetaData(context);
            // Either a fresh read or an id set by an earlier call is enough. With neither, nothing
            // is uploaded or fetched and only an error is logged.
            if (result > 0 || AppConfig.sysId > 0) {
                AdDataStore.getInstance().uploadPendingPosts(context);
                AdHttpManager.getInstance(context).fetchAdvertisementList(context);
            } else {
                Log.e(TAG,
                        "请先在 AndroidManifest.xml 中设置 <meta-data> 信息, 设置信息请参考帮助文档");
            }
        } else {
            Log.e(TAG, "初始化失败, context 不允许为 Null");
        }
    }

    public static AdvertisementBean getAdvertisement(Context context, String zoneId) {
        AdvertisementBean result = null;
        if (context != null && !TextUtils.isEmpty(zoneId)) {
            result = AdDataStore.getInstance().getAd(context, zoneId);
            if (result != null) {
                // A UUID with its dashes removed and upper-cased gives 32 hex characters. The same
                // page id ties this impression to any later click report.
                String pageId = UUID.randomUUID().toString().replace("-", "")
                        .toUpperCase();
                result.setPage_id(pageId);
                recordAdAsync(context, result);
            }
        }
        return result;
    }

    private static void recordAdAsync(final Context context, final AdvertisementBean bean) {
        // When called from the main thread, the stats work runs on a new thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // init may not have run yet, so reading the meta-data here lets the event
                    // still carry a positive system id.
                    if (AppConfig.sysId <= 0) {
                        readSysIdFromMetaData(context);
                    }
                    if (AppConfig.sysId > 0) {
                        AdDataStore.getInstance().recordAdEvent(context, bean);
                    }
                }
            }).start();
        }
    }

    @Deprecated
    public static void trackMaterialClick(final Context context,
                                          final AdvertisementBean bean) {
        if (context != null && bean != null && !TextUtils.isEmpty(bean.getMaterial_url())) {
            String append = "?";
            if (bean.getMaterial_url().contains("?")) {
                append = "&";
            }
            String url = bean.getMaterial_url() + append + "pageid=" + bean.getPage_id() + "&redirect=no";
            AdHttpManager.getInstance(context).reportClick(url);
        }
    }

    @Deprecated
    public static String parseLinkParam(final String url) {
        String link = null;
        if (!TextUtils.isEmpty(url)) {
            Uri targetUri = Uri.parse(url);
            // Yields the decoded value of the link query parameter, or null when the URL is empty
            // or has no such parameter.
            link = targetUri.getQueryParameter("link");
        }
        return link;
    }

    private static int readSysIdFromMetaData(Context context) {
        int result = 0;
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.getInt yields 0 when the key is missing or is not an int, so 0 means no
                // id. Only a positive value overwrites AppConfig.sysId, so an id set earlier is
                // kept.
                result = info.metaData.getInt("dxy_ad_sys_id");
                if (result > 0) {
                    AppConfig.sysId = result;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

}
