package helper;

import android.content.Context;

import java.io.File;

/**
 * 安装更新包前的准备
 */
public class UpdateInstallHelper {

    /**
     * Before Android 7 the installer opens the apk by its path, so the download directory must be
     * readable and searchable by other apps.
     */
    public static void prepareInstall(Context context) {
        File dir = DownloadDirs.getDir(context);
        if (dir != null) {
            dir.setReadable(true, false);
            dir.setExecutable(true, false);
        }
    }
}
