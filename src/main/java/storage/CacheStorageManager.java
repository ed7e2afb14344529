package storage;

import java.io.File;

import app.helper.StorageHelper;

/**
 * 下载目录：附件与文献，位于应用在存储卡上的目录下
 */
public class CacheStorageManager {

    public static String getAttachmentDirectory() {
        return directory("attachment");
    }

    public static String getDocumentDirectory() {
        return directory("document");
    }

    private static String directory(String name) {
        File dir = new File(StorageHelper.getAppDirectory(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
