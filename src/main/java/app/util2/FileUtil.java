package app.util2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.helper.StorageHelper;
import app.util3.FileSizeFormatter;

/**
 * 文件目录、大小与写入
 */
public class FileUtil {

    /**
     * Where recordings and their attachments are kept.
     */
    public static final String RECORD_ROOT_DIR = StorageHelper.getAppDirectory() + "record";

    public static String getAppSDCacheDir() {
        return StorageHelper.getCacheDirectory();
    }

    /**
     * A size in bytes as "12.5KB", "3.2MB" (see FileSizeFormatter).
     */
    public static String getFileSize(long bytes) {
        return FileSizeFormatter.formatFileSize(bytes);
    }

    /**
     * Replaces the file's content with the text as UTF-8, creating its directory when missing.
     */
    public static boolean write(String text, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
