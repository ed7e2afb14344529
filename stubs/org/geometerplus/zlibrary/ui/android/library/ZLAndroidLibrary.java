// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary):
// the reader's look-and-feel settings. Brightness 0 means the system's; the status bar is hidden
// unless set.
package org.geometerplus.zlibrary.ui.android.library;

import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

public class ZLAndroidLibrary {

    private static ZLAndroidLibrary ourInstance;

    public final ZLBooleanOption ShowStatusBarOption =
            new ZLBooleanOption("LookNFeel", "ShowStatusBar", false);
    public final ZLIntegerRangeOption ScreenBrightnessLevelOption =
            new ZLIntegerRangeOption("LookNFeel", "ScreenBrightnessLevel", 0, 100, 0);

    public static synchronized ZLAndroidLibrary Instance() {
        if (ourInstance == null) {
            ourInstance = new ZLAndroidLibrary();
        }
        return ourInstance;
    }
}
