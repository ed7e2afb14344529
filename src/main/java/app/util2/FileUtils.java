package app.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import app.util3.FileSizeFormatter;

/**
 * 文件大小显示、用其他应用打开文件、保存图片到相册
 */
public class FileUtils {

    public static String formatSize(long bytes) {
        return FileSizeFormatter.formatFileSize(bytes);
    }

    /**
     * Opens the file in an app that handles its type; from Android 7 on it is shared through the
     * file provider "&lt;package&gt;.dxycore.fileProvider". Shows a toast when no app can open it.
     */
    public static void openFile(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".dxycore.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type != null ? type : "*/*");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.showShort(context, "没有可以打开此文件的应用");
        }
    }

    /**
     * Inserts the picture into the system gallery under the title.
     *
     * @return the picture's MediaStore uri, null when the store refused it
     */
    public static String saveBitmapToAlbum(Context context, Bitmap bitmap, String title) {
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
    }
}
