package cn.sylatec.library.hybrid.utils;

import android.content.Context;

import java.io.File;

public class HybridDirs {

    /**
     * Get resource directory, returns for unzip resource files.
     *
     * @param context android application context
     * @return a directory for resource files.
     */
    public static File getResourceDir(Context context) {
        // Under app-specific external storage; may be null when that storage is unavailable.
        return context.getExternalFilesDir("hybrid/resource");
    }


    /**
     * Get test resource directory, returns for unzip resource files.
     *
     * @param context android application context
     * @return a directory for test resource files.
     */
    public static File getTestDir(Context context) {
        // Kept apart from the resource directory so test packages don't overwrite the regular
        // ones.
        return context.getExternalFilesDir("hybrid/test");
    }
}
