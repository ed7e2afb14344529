package downloader;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * A FileDownloader listener that hands each callback on as a {@link DownloadTask}; subclasses
 * override the callbacks they need.
 */
public abstract class DownloadListenerAdapter extends FileDownloadListener {

  @Override
  protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    onPending(new DownloadTask(task), soFarBytes, totalBytes);
  }

  @Override
  protected void started(BaseDownloadTask task) {
    onStarted(new DownloadTask(task));
  }

  @Override
  protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    onProgress(new DownloadTask(task), soFarBytes, totalBytes);
  }

  @Override
  protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
    onRetry(new DownloadTask(task));
  }

  @Override
  protected void completed(BaseDownloadTask task) {
    onCompleted(new DownloadTask(task));
  }

  @Override
  protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    onPaused(new DownloadTask(task), soFarBytes, totalBytes);
  }

  @Override
  protected void error(BaseDownloadTask task, Throwable e) {
    onError(new DownloadTask(task), e);
  }

  @Override
  protected void warn(BaseDownloadTask task) {
  }

  protected void onPending(DownloadTask task, int soFarBytes, int totalBytes) {
  }

  protected void onStarted(DownloadTask task) {
  }

  protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
  }

  protected void onRetry(DownloadTask task) {
  }

  protected void onCompleted(DownloadTask task) {
  }

  protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
  }

  protected void onError(DownloadTask task, Throwable e) {
  }
}
