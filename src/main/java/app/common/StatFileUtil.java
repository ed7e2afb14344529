/*
 * Writes and reads UTF-8 text files in the app's external "statics" directory through Okio. Each
 * new file is named with the current millisecond timestamp followed by five random digits. Write
 * and read failures are logged or printed and become a null result.
 */
package app.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class StatFileUtil {

    /**
     * 生成文件名
     * 时间戳 + 5位随机数
     */
    public static String generateFileName() {
        long timestamp = System.currentTimeMillis();
        String randomSuffix = randomDigits(5);
        // For example, timestamp 123456 and suffix "04217" give "12345604217", with no extension.
        // Two calls in the same millisecond collide only if their suffixes also match.
        return timestamp + randomSuffix;
    }

    public static File getStatisticsDir(Context context){
        return  context.getExternalFilesDir("statics");
    }

    public static File writeStatisticsFile(Context context, String content) {
        // Null content writes no file and returns null, but an empty string still creates an empty
        // file.
        if (content == null) {
            DeviceUtil.logInfo("encryptJson is null");
            return null;
        }

        String fileName = generateFileName();
        File dir = getStatisticsDir(context);
        File logFile = new File(dir, fileName);
        DeviceUtil.logInfo(logFile.getAbsolutePath());

        try {
            BufferedSink sink = Okio.buffer(Okio.sink(logFile));
            sink.writeUtf8(content);
            sink.close();
            return logFile;
        } catch (IOException e) {
            DeviceUtil.logInfo("writeStatisticsLog:" + e.getMessage());
        }

        return null;
    }

    public static String readStatisticsFile(Context context, File file) {
        String content = null;
        try {
            BufferedSource source = Okio.buffer(Okio.source(file));
            content = source.readUtf8();
            source.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 随机生成n位数字
     */
    private static String randomDigits(int length) {
        final String chars = "0123456789";
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            // Math.random() is below 1.0, so idx always falls in 0..9 and never goes past the end
            // of chars.
            int idx = (int) (Math.random() * chars.length());
            out[i] = chars.charAt(idx);
        }
        return String.valueOf(out);
    }
}
