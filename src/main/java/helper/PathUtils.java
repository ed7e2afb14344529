package helper;

import android.content.Context;

import java.io.File;

/**
 * 临时文件目录
 */
public class PathUtils {

    /**
     * A directory of its own in the app's cache, for compressed pictures waiting for upload; it
     * is created when missing.
     */
    public static String getCachePath(Context context) {
        File dir = new File(context.getCacheDir(), "upload_images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
