package downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.sylatec.core.CoreApplicationLike;

/**
 * Posts the download notifications on the system notification manager.
 */
public class NotificationHelper {

  private static NotificationHelper instance;

  private final NotificationManager manager;

  private NotificationHelper() {
    manager = (NotificationManager) CoreApplicationLike.getInstance().getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public static synchronized NotificationHelper getInstance() {
    if (instance == null) {
      instance = new NotificationHelper();
    }
    return instance;
  }

  public void notify(int id, Notification notification) {
    manager.notify(id, notification);
  }
}
