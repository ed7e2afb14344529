package cn.sylatec.library.share.utils;

import android.text.TextUtils;
import android.widget.Toast;

import cn.sylatec.library.share.ShareManager;

public class CommentUtils {

    public static void showMessage(String message) {
        if (ShareManager.context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(ShareManager.context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The non-empty parts, one space apart. */
    public static String composite(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
