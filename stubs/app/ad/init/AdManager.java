/*
 * Stand-in for the ad SDK's entry point. The SDK (the app's app.ad.init.AdManager with app.ad.store and
 * cn.sylatec.library.ad.http) loads the native library "dxy-ad" for its key, which no registry serves,
 * and ads are an outside service: this stand-in serves no ad, so the splash waits its fixed two seconds
 * and discovery shows no ad row. Same package and members as the app's class, which stays out of the
 * build with the SDK's store and client (README).
 */
package app.ad.init;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.sylatec.library.ad.model.AdvertisementBean;

public class AdManager {

    private AdManager() {
    }

    public static void init(Context context) {
    }

    public static AdvertisementBean getAdvertisement(Context context, String zoneId) {
        return null;
    }

    @Deprecated
    public static void trackMaterialClick(Context context, AdvertisementBean bean) {
    }

    /** The "link" query parameter of an ad's URL, or null. */
    @Deprecated
    public static String parseLinkParam(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter("link");
    }
}
