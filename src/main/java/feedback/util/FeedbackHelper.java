/*
 * Helpers for the feedback chat: copying text to the clipboard, building local text message beans
 * and producing current-time strings.
 */
package feedback.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import cn.sylatec.library.feedback.model.FeedbackDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackHelper {

    /**
     * The copied text serves as both the clip label and the plain-text content; the toast shows
     * only when the clipboard service exists, and any exception is swallowed.
     */
    public static void copyToClipboard(Context context, String content) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData.Item item = new ClipData.Item(content);
            ClipDescription clipDescription = new ClipDescription(content, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
            ClipData clipData = new ClipData(clipDescription, item);
            if (cm != null) {
                cm.setPrimaryClip(clipData);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Type 1 matches the adapter's text kind; from is set to 2 and the time to now.
     */
    public static FeedbackDetail.DataBean createMessageBean(String message) {
        FeedbackDetail.DataBean bean = new FeedbackDetail.DataBean();
        bean.setFrom(2);
        bean.setTime(currentTimeString());
        bean.setContent(message);
        bean.setType(1);
        return bean;
    }

    public static String currentTimeString() {
        // A new formatter is created on each call because SimpleDateFormat isn't thread-safe; it
        // formats 24-hour time in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date currentDate = new Date();
        return formatter.format(currentDate);
    }
}
