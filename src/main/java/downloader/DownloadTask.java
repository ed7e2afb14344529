package downloader;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * One download as the app's listeners see it: the FileDownloader task it runs on, with the tag the
 * caller set and the sizes and speed the library reports.
 */
public class DownloadTask {

  private final BaseDownloadTask task;

  public DownloadTask(BaseDownloadTask task) {
    this.task = task;
  }

  public Object getTag() {
    return task.getTag();
  }

  public long getTotalBytes() {
    return task.getLargeFileTotalBytes();
  }

  public int getId() {
    return task.getId();
  }

  public int getSpeed() {
    return task.getSpeed();
  }
}
