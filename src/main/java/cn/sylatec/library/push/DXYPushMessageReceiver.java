/*
 * Receives Xiaomi push callbacks, logs each one, passes it to subclass hooks and reports
 * registration and notification events to PushStatistics. The three SDK callbacks are final, so
 * subclasses can only react through onRegIdReceived, handleNotificationArrived and
 * handleNotificationClicked, and each hook runs before its upload. Arrival and click follow the
 * same flow: the subclass hook runs first, then the traceId from the message extras is uploaded
 * with a flag that is true for arrival and false for click.
 */
package cn.sylatec.library.push;

import android.content.Context;
import android.text.TextUtils;

import cn.PushLogger;
import cn.sylatec.library.push.http.PushStatistics;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public abstract class DXYPushMessageReceiver extends PushMessageReceiver {

  @Override public final void onReceiveRegisterResult(Context context,
      MiPushCommandMessage miPushCommandMessage) {
    PushLogger.log("onReceiveRegisterResult" + miPushCommandMessage.toString());
    String command = miPushCommandMessage.getCommand();
    List<String> arguments = miPushCommandMessage.getCommandArguments();
    // The first command argument is taken as the regId; with no arguments it stays null and is
    // still passed to the hook and the upload.
    String regId = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
    if ("register".equals(command)) {
      // Only a register command with result code 0 reaches the hook and the upload; any other
      // command or code is only logged.
      if (miPushCommandMessage.getResultCode() == 0L) {
        onRegIdReceived(context, regId);
        PushStatistics.uploadRegId(context, regId);
      }
    }
  }

  @Override public final void onNotificationMessageArrived(Context context,
      MiPushMessage miPushMessage) {
    PushLogger.log("onNotificationMessageArrived " + miPushMessage.toString());
    handleNotificationArrived(context, miPushMessage);
    //上传遥测数据
    Map<String, String> extra = miPushMessage.getExtra();
    // A message without extras skips the upload without logging; an empty or absent traceId is
    // only logged.
    if (extra != null) {
      String traceId = extra.get("traceId");
      if (!TextUtils.isEmpty(traceId)) {
        PushStatistics.uploadPushEvent(context, traceId, true);
      } else {
        PushLogger.log("onNotificationMessageArrived traceId is null");
      }
    }
  }

  @Override public final void onNotificationMessageClicked(Context context,
      MiPushMessage miPushMessage) {
    PushLogger.log("onNotificationMessageClicked" + miPushMessage.toString());
    handleNotificationClicked(context, miPushMessage);
    //上传遥测数据
    Map<String, String> extra = miPushMessage.getExtra();
    if (extra != null) {
      String traceId = extra.get("traceId");
      if (!TextUtils.isEmpty(traceId)) {
        PushStatistics.uploadPushEvent(context, traceId, false);
      } else {
        PushLogger.log("onNotificationMessageClicked traceId is null");
      }
    }
  }

  /**
   * Empty by default so subclasses override only the hooks they need; handleNotificationClicked
   * alone must be implemented.
   */
  public void onRegIdReceived(Context context, String regId) {

  }

  public void handleNotificationArrived(Context context, MiPushMessage miPushMessage) {

  }

  public abstract void handleNotificationClicked(Context context,
      MiPushMessage miPushMessage);
}
