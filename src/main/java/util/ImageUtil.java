package util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片写入文件
 */
public class ImageUtil {

    /**
     * Writes the bitmap as a JPEG to path, creating its directory when missing; the bitmap stays
     * usable.
     *
     * @return the file's size in bytes, 0 when nothing could be written
     */
    public static long bitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return 0L;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return 0L;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0L;
        }
        return file.length();
    }
}
