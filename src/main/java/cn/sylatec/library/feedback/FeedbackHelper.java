/*
 * Holds two global static switches that the enable methods set to true, and forwards new-reply
 * checks to FeedbackApi.fetchNewReply.
 */
package cn.sylatec.library.feedback;

import android.content.Context;

import cn.sylatec.library.feedback.api.FeedbackApi;
import feedback.callback.FeedbackReplyListener;

/**
 * 开发者配置
 */
public class FeedbackHelper {

    public static boolean configEnabled;
    public static boolean featureEnabled;

    public static void enableFeature() {
        featureEnabled = true;
    }

    public static void enableConfig() {
        configEnabled = true;
    }

    /**
     * The listener is called back on the main thread, through onNewReply on success or onRefresh
     * on error.
     */
    public static void fetchNewReply(Context context, FeedbackReplyListener listener) {
        FeedbackApi.fetchNewReply(context, listener);
    }
}
