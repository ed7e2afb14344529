package downloader;

/**
 * The task side of the download engine (FileDownloader): stops a download, and removes it together with the file
 * it was writing. Downloader starts them.
 */
public class FileDownloader {

  private static FileDownloader instance;

  private FileDownloader() {
    // the engine is set up once, by Downloader
    Downloader.getInstance();
  }

  public static synchronized FileDownloader getInstance() {
    if (instance == null) {
      instance = new FileDownloader();
    }
    return instance;
  }

  public void stop(int downloadId) {
    com.liulishuo.filedownloader.FileDownloader.getImpl().pause(downloadId);
  }

  public void deleteFile(int downloadId, String path) {
    com.liulishuo.filedownloader.FileDownloader.getImpl().clear(downloadId, path);
  }
}
