package cn.sylatec.idxyer.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.helper.BitmapUtils;

/**
 * 按最大宽高缩小读取图片，以及保存图片
 */
public class BitmapUtil {

    /**
     * Null when the file cannot be read or decoded.
     */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        try {
            return decodeStream(new FileInputStream(new File(path)), maxWidth, maxHeight);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads and closes the stream.
     */
    public static Bitmap decodeStream(InputStream in, int maxWidth, int maxHeight) {
        return BitmapUtils.decodeSampledStream(in, maxWidth, maxHeight);
    }

    /**
     * Saves as JPEG (the bitmap is recycled) and returns the file size as the image id, 0 on
     * failure.
     */
    public static long saveBitmap(Bitmap bitmap, String path) {
        return BitmapUtils.saveAsJpeg(bitmap, path);
    }
}
