package downloader;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import cn.sylatec.core.CoreApplicationLike;

/**
 * Starts file downloads on FileDownloader: {@code url(...)} opens a request that the chained calls
 * set up and {@code start()} queues.
 */
public class Downloader {

  private static Downloader instance;

  private Downloader() {
    FileDownloader.setup(CoreApplicationLike.getInstance().getApplication());
  }

  public static synchronized Downloader getInstance() {
    if (instance == null) {
      instance = new Downloader();
    }
    return instance;
  }

  public Request url(String url) {
    return new Request(FileDownloader.getImpl().create(url));
  }

  public NotificationHelper notificationManager() {
    return NotificationHelper.getInstance();
  }

  /** One download being set up. */
  public static class Request {
    private final BaseDownloadTask task;

    Request(BaseDownloadTask task) {
      this.task = task;
    }

    public Request path(String path) {
      task.setPath(path);
      return this;
    }

    /** How many progress callbacks the download makes at most. */
    public Request connectTimeout(int times) {
      task.setCallbackProgressTimes(times);
      return this;
    }

    /** The least time between two progress callbacks, in milliseconds. */
    public Request readTimeout(int millis) {
      task.setCallbackProgressMinInterval(millis);
      return this;
    }

    /** The least time between two speed updates, in milliseconds. */
    public Request retryTimes(int millis) {
      task.setMinIntervalUpdateSpeed(millis);
      return this;
    }

    /** A resumable download goes on from a partly downloaded file; else it starts again. */
    public Request resumable(boolean resumable) {
      task.setForceReDownload(!resumable);
      return this;
    }

    public Request listener(FileDownloadListener listener) {
      task.setListener(listener);
      return this;
    }

    public Request tag(Object tag) {
      task.setTag(tag);
      return this;
    }

    public int start() {
      return task.start();
    }
  }
}
