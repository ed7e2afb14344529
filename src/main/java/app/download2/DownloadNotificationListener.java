/*
 * Receives downloader lifecycle callbacks for video downloads. When a task is tagged with a
 * VideoClassModel, each callback sets the model's status, saves it through the injected repository
 * and updates a system notification keyed by the video id. Every callback is then forwarded to an
 * optional, weakly held DownloadListener, with errors reduced to a network, out-of-space or other
 * code. On completion the downloaded file is also encrypted, a CompletedListener is told first, a
 * sticky CourseDownloadedEvent is posted and a preference flag is set. One lazily created instance
 * is shared, and its constructor needs OCApplication and CoreApplicationLike to be set up already.
 */
package app.download2;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import app.application.R;
import app.application.OCApplication;

import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel;

import app.util3.CryptoUtil;

import downloader.DownloadListenerAdapter;
import downloader.DownloadTask;
import downloader.NotificationHelper;

import event.CourseDownloadedEvent;

import exception.NetworkException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.internal.http2.StreamResetException;

import app.openclass.OpenClassRepository;

import org.apache.http.conn.ConnectTimeoutException;
import org.greenrobot.eventbus.EventBus;

import app.util2.AppLogger;

/**
 * 下载任务状态监听类(单例)，提供进度回调
 */
public class DownloadNotificationListener extends DownloadListenerAdapter {

  private static DownloadNotificationListener instance;
  /**
   * Set by DownloadNotificationMembersInjector during the inject call in the constructor; every
   * callback that saves a model relies on it being set.
   */
  OpenClassRepository store;
  /**
   * One builder is reused for every task, so each callback sets the title and text again before
   * building; values it does not touch carry over, e.g. onPaused keeps whatever progress bar was
   * last set.
   */
  public NotificationCompat.Builder builder;
  private NotificationManager notificationManager;

  /**
   * Weak references let a registered screen be collected; once collected, get() returns null and
   * forwarding quietly stops.
   */
  private WeakReference<DownloadListener> listener;
  private WeakReference<CompletedListener> completedListener;

  private DownloadNotificationListener() {
    // Starting with empty references means get() can be called from the callbacks before any
    // listener is registered.
    listener = new WeakReference<>(null);
    completedListener = new WeakReference<>(null);
    // Injection runs here, so store is already filled when getInstance hands the object out.
    OCApplication.getInstance().getComponent().inject(this);


    notificationManager = (NotificationManager) CoreApplicationLike.getInstance().getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
    // Notifications are built for the "others" channel id.
    builder = new NotificationCompat.Builder(CoreApplicationLike.getInstance().getApplication(),
            "others");
    builder.setSmallIcon(R.drawable.push_small)
            .setAutoCancel(true);
  }

  public static DownloadNotificationListener getInstance() {
    if (instance == null) {
      instance = new DownloadNotificationListener();
    }
    return instance;
  }

  /**
   * 设置下载状态监听接口，更新状态
   */
  public DownloadNotificationListener setListener(DownloadListener listener) {
    // Returns the shared instance, which is this same object once getInstance has created it.
    this.listener = new WeakReference<>(listener);

    return instance;
  }

  public DownloadNotificationListener setCompletedListener(CompletedListener listener) {
    this.completedListener = new WeakReference<>(listener);
    return this;
  }

  /**
   * The argument is not compared, so whichever listener is registered is cleared.
   */
  public void clearListener(DownloadListener listener) {
    this.listener = new WeakReference<>(null);
  }

  public void clearCompletedListener(CompletedListener listener) {
    this.completedListener = new WeakReference<>(null);
  }

  @Override
  protected void onRetry(DownloadTask task) {
  }

  @Override
  protected void onPending(DownloadTask task, int soFarBytes, int totalBytes) {
    AppLogger.debug("DownloaderListener", "pending------------------");
    VideoClassModel classModel = null;
    // Only tagged tasks change stored state; other tasks are just forwarded.
    if (task != null && task.getTag() instanceof VideoClassModel) {
      classModel = (VideoClassModel) task.getTag();
      classModel.setStatus(VideoClassModel.STATUS_WAIT);
      // The size is a first estimate from the task and is replaced by progress totals and by the
      // real file length on completion.
      classModel.videoSize = task.getTotalBytes();
      store.saveLocalClass(classModel);
    }
    if (listener != null && listener.get() != null) {
      listener.get().onPending(task, soFarBytes, totalBytes);
    }

  }

  @Override
  protected void onStarted(DownloadTask task) {
    AppLogger.debug("DownloaderListener", "started------------------");
    super.onStarted(task);
    if (task != null && task.getTag() instanceof VideoClassModel) {
      VideoClassModel classModel = (VideoClassModel) task.getTag();
      classModel.setStatus(VideoClassModel.STATUS_DOWNLOADING);
      // Resetting the code means a restarted download no longer shows the reason for an earlier
      // failure.
      classModel.errorCode = 0;
      store.saveLocalClass(classModel);
      builder.setContentTitle(classModel.videoName)
              .setContentText("正在下载")
              .setProgress(100, 0, false);
      // Posted through NotificationHelper, while the other callbacks use notificationManager; both
      // use videoId as the id, so the same notification is updated.
      NotificationHelper.getInstance().notify(classModel.videoId, builder.build());
    }
    if (listener != null && listener.get() != null) {
      listener.get().onStarted(task);
    }

  }

  @Override
  protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
    AppLogger.debug("DownloaderListener", "progress------------------"
            + soFarBytes);
    VideoClassModel classModel;
    if (task != null && task.getTag() instanceof VideoClassModel) {
      classModel = (VideoClassModel) task.getTag();
      // Progress only changes the model in memory; it is not saved here.
      classModel.videoSize = totalBytes;
      if (notificationManager != null) {
        builder.setContentTitle(classModel.videoName)
                .setContentText("正在下载")
                .setProgress(100, (int) (((float) soFarBytes / totalBytes) * 100), false);
        notificationManager.notify(classModel.videoId, builder.build());
      }
    }
    if (listener != null && listener.get() != null) {
      listener.get().onProgress(task, soFarBytes, totalBytes);
    }
  }

  @Override
  protected void onCompleted(DownloadTask task) {
    AppLogger.debug("DownloaderListener", "completed------------------");
    VideoClassModel classModel;

    if (task != null && task.getTag() instanceof VideoClassModel) {
      classModel = (VideoClassModel) task.getTag();
      classModel.setStatus(VideoClassModel.STATUS_DOWNLOADED);
      File file = new File(classModel.downloadPath);
      // When the file is missing, the DOWNLOADED status is set only in memory and nothing is saved
      // or encrypted.
      if (file.exists()) {
        classModel.videoSize = file.length();
        store.saveLocalClass(classModel);
        // The download id, as a string, is the key for encrypting the finished file.
        saveFile(String.valueOf(classModel.downloadId), file);
      }
      builder.setContentTitle(classModel.videoName)
              .setContentText("下载完成")
              .setProgress(100, 100, false);
      notificationManager.notify(classModel.videoId, builder.build());
      // Sticky, so subscribers that register after the download ends still receive the event.
      EventBus.getDefault().postSticky(new CourseDownloadedEvent());
      PreferencesHelper.getInstance().putBoolean("NewCourseDownloadedTips", true);
    }
    // The completed listener is called before the general listener.
    if (completedListener != null && completedListener.get() != null) {
      completedListener.get().onCompleted2(task);
    }
    if (listener != null && listener.get() != null) {
      listener.get().onCompleted(task);
    }

  }

  @Override
  protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
    AppLogger.debug("DownloaderListener", "paused------------------");
    VideoClassModel classModel;

    if (task != null && task.getTag() instanceof VideoClassModel) {
      classModel = (VideoClassModel) task.getTag();
      classModel.setStatus(VideoClassModel.STATUS_DOWNLOAD_PAUSE);
      store.saveLocalClass(classModel);
      builder.setContentTitle(classModel.videoName)
              .setContentText("已暂停");
      notificationManager.notify(classModel.videoId, builder.build());
    }

    if (listener != null && listener.get() != null) {
      listener.get().onPaused(task, soFarBytes, totalBytes);
    }

  }

  @Override
  protected void onError(DownloadTask task, Throwable e) {
    AppLogger.debug("DownloaderListener", "error------------------" + e.getMessage());
    e.printStackTrace();
    VideoClassModel classModel;
    // Stays OTHER when the task is untagged or the exception matches neither group, and this value
    // is also what the listener receives.
    int errorCode = VideoClassModel.ERROR_CODE_OTHER;

    if (task != null && task.getTag() instanceof VideoClassModel) {
      classModel = (VideoClassModel) task.getTag();
      classModel.setStatus(VideoClassModel.STATUS_DOWNLOAD_FAILED);

      // 1: network failure, 2: storage failure
      if ((e instanceof UnknownHostException)
              || (e instanceof ConnectException) || (e instanceof StreamResetException)
              || (e instanceof SSLHandshakeException) || (e instanceof SSLProtocolException)
              || (e instanceof ConnectTimeoutException) || (e instanceof TimeoutException)
              || (e instanceof SocketTimeoutException) || (e instanceof NetworkException)) {
        // Unreachable host, refused connection, stream reset, SSL failures, timeouts and the app's
        // NetworkException all count as network failures.
        errorCode = VideoClassModel.ERROR_CODE_NETWORK;
      } else if (e instanceof FileDownloadOutOfSpaceException) {
        errorCode = VideoClassModel.ERROR_CODE_OUT_OF_SPACE;
      }
      classModel.errorCode = errorCode;
      store.saveLocalClass(classModel);
      builder.setContentTitle(classModel.videoName)
              .setContentText("下载失败");
      notificationManager.notify(classModel.videoId, builder.build());
    }

    if (listener != null && listener.get() != null) {
      // Listeners get only the coarse code, not the Throwable.
      listener.get().onError(task, errorCode);
    }

  }

  private void saveFile(String key, File file) {
    CryptoUtil.encryptFile(key, file);
  }

  /**
   * Mirrors the adapter callbacks, except that onError receives an error code in place of the
   * exception.
   */
  public interface DownloadListener {
    void onPending(DownloadTask task, int soFarBytes, int totalBytes);

    void onStarted(DownloadTask task);

    void onProgress(DownloadTask task, int soFarBytes, int totalBytes);

    void onCompleted(DownloadTask task);

    void onPaused(DownloadTask task, int soFarBytes, int totalBytes);

    void onError(DownloadTask task, int errorCode);
  }

  /**
   * Separate single-method hook, called before DownloadListener.onCompleted when a download
   * finishes.
   */
  public interface CompletedListener {
    void onCompleted2(DownloadTask task);
  }
}
