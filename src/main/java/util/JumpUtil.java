package util;

import android.content.Context;

import app.util2.UrlJumper;
import cn.sylatec.idxyer.common.InfoActivity;

public final class JumpUtil {
    private JumpUtil() {
    }

    /** A link of the app's content: opened as its screen where it has one. */
    public static void openUrl(Context context, String url) {
        UrlJumper.openUrl(context, url);
    }

    /** A web page, in the in-app web page. */
    public static void openWebView(Context context, String url) {
        InfoActivity.start(context, url, "");
    }
}
