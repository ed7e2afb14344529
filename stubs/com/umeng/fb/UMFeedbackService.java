// Stand-in for the old Umeng feedback SDK (com.umeng.fb.UMFeedbackService): no registry serves
// the SDK. The feedback service is never reachable, so no reply ever arrives to announce.
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {

    public static void enableNewReplyNotification(Context context, NotificationType type) {
    }
}
