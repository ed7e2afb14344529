package app.util3;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    public static String formatFileSize(long fileSizeLong) {
        DecimalFormat df = new DecimalFormat("#.##");
        String result = "0B";
        if (fileSizeLong == 0) {
            return result;
        }
        if (fileSizeLong < 1024L) {
            result = df.format((double) fileSizeLong) + "B";
        }
        else if (fileSizeLong < 1024L * 1024) {
            result = df.format((double) fileSizeLong/1024) + "KB";
        }
        else if (fileSizeLong < 1024L * 1024 * 1024) {
            result = df.format((double) fileSizeLong/(1024 * 1024)) + "MB";
        }
        else {
            result = df.format((double)fileSizeLong/(1024*1024*1024)) + "GB";
        }
        return result;
    }
}
