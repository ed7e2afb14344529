/*
 * Turns notification-bar broadcasts into AudioPlayService commands. The string extra
 * notification_extra selects one of three action strings (previous, play-pause or next), which is
 * passed to AudioPlayService.start with the receiving context.
 */
package cn.sylatec.idxyer.openclass.biz.audio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService;

/**
 * @描述 通知栏的广播接受者
 */
public class StatusBarReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or one whose action is empty, is dropped before the extra is read.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // Matching is on the extra's value, not on the intent action. Any unrecognised value ends
        // in default and starts nothing.
        switch (intent.getStringExtra("notification_extra")) {
            case "audio_prve":
                AudioPlayService.start(context, "cn.sylatec.idxyer.AUDIO_ACTION_PLAY_PREVIOUS");
                break;

            case "audio_play_pause":
                AudioPlayService.start(context, "cn.sylatec.idxyer.AUDIO_ACTION_PLAY_PAUSE");
                break;

            // This case has no break of its own. It falls into default, which only breaks, so
            // exactly one start call is made.
            case "audio_next":
                AudioPlayService.start(context, "cn.sylatec.idxyer.AUDIO_ACTION_PLAY_NEXT");

            default:
                break;
        }
    }
}
