package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.core.AppCore;
import app.offline.OfflineStorage;

/**
 * 应用的存储目录：下载、图书、分享图、截图、图片缓存在应用的外部文件目录下（没有外部存储时在内部
 * 文件目录下），公开课离线缓存在 OfflineStorage 的目录下，保存到相册的图片在公共图片目录下。每次取用时
 * 目录不存在就创建。
 */
public final class AppDirectories {

    private AppDirectories() {
    }

    private static String dir(String name) {
        Context context = AppCore.getInstance().getAppContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return mkdirs(new File(root, name));
    }

    private static String mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 公开课离线缓存（视频、音频、文献）的目录：本地播放服务（LocalCacheServer）从 OfflineStorage 的目录读取
     */
    public static String getDownloadDir() {
        return mkdirs(OfflineStorage.getInstance().getDownloadDirectories().get(0));
    }

    public static String getDownloadDirectory() {
        return getDownloadDir();
    }

    public static String downloadDir() {
        return dir("download");
    }

    /**
     * 图书解密后的文件
     */
    public static String getDownloadFilePath(Context context, long downloadId) {
        return getBookDir() + File.separator + downloadId;
    }

    public static String getBookDir() {
        return dir("book");
    }

    public static String getShareDir() {
        return dir("share");
    }

    public static String shotDirectory() {
        return dir("shot");
    }

    public static String getImageDirectory() {
        return dir("image");
    }

    public static String imageDir() {
        return getImageDirectory();
    }

    /**
     * 保存到相册的图片
     */
    public static String getPictureDir() {
        return mkdirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "idxyer"));
    }

    public static String picturesDir() {
        return getPictureDir();
    }
}
