// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk.MiPushClient): no registry serves the SDK.
// The MiPush service is never reachable: requests go nowhere, no command result ever arrives,
// and so no alias or topic is ever confirmed (the lists are empty).
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>();
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void unsubscribe(Context context, String topic, String category) {
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<String>();
    }

    public static void resumePush(Context context, String category) {
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour,
            int endMin, String category) {
    }
}
