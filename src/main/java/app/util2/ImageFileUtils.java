/*
 * Helpers for image files on local storage: compressing a Bitmap to a file, checking for and
 * removing empty files, byte-copying one file to another, and reading an image's dimensions
 * without decoding its pixels. Each method reports failure through its return value or a log entry
 * rather than by throwing.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import beltenia.log.BelteNiaLogger;

/**
 * 图片工具类
 */
public class ImageFileUtils {

    /**
     * 保存图片成文件
     *
     * @param bitmap 图片
     * @param path   目标路径
     */
    public static Long saveBitmap(Bitmap bitmap, String path) {
        // Defaults to JPEG at quality 90, and the bitmap is recycled afterwards as in the full
        // overload.
        return saveBitmap(bitmap, path, 90, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 保存图片成文件
     *
     * @param bitmap   图片
     * @param path     目标路径
     * @param quality  压缩质量
     * @param fileType 文件类型
     */
    public static Long saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat fileType) {
        FileOutputStream fos;
        try {
            // A null bitmap or an empty path returns 0 without touching the file system, the same
            // value returned when writing fails.
            if (bitmap == null || TextUtils.isEmpty(path)) {
                return 0L;
            }

            File pictureFile = new File(path);
            fos = new FileOutputStream(pictureFile);
            if (bitmap.compress(fileType, quality, fos)) {
                fos.flush();
                fos.close();
            }

            // The bitmap is recycled whatever compress returned, so callers must not draw or reuse
            // it after saving.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Returns the size in bytes of the written file, not the bitmap's pixel memory.
            return pictureFile.length();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLogger.debug("ImageUtil", "Sorry, the file can not be created. " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.debug("ImageUtil", "IOException occurred when save upload file. " + e.getMessage());
        }
        return 0L;
    }

    public static boolean isFileNonEmpty(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            // A zero-length file counts as a failed write: it is deleted as a side effect and
            // reported as absent.
            if (file.length() == 0) {
                if (!file.delete()) {
                    BelteNiaLogger.logError("文件删除失败");
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 复制文件
     *
     * @param source 输入文件
     * @param target 输出文件
     */
    public static void copyFile(File source, File target) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(target);
            // Copies in 1024-byte chunks until read returns -1; any exception is printed and
            // swallowed, so the caller gets no indication and the target may hold only part of the
            // source.
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否过大
     */
    public static boolean isImageTooLarge(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; if decoding fails both
        // dimensions are -1 and the method returns false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return options.outWidth > 30000 || options.outHeight > 30000;
    }
}
