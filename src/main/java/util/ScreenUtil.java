package util;

import android.graphics.Bitmap;
import android.view.View;

import app.util2.ScreenUtils;

/**
 * View 截图
 */
public class ScreenUtil {

    public static Bitmap takeViewScreenShot(View view) {
        return ScreenUtils.takeViewScreenShot(view);
    }

    public static Bitmap takeViewScreenshot(View view) {
        return ScreenUtils.takeViewScreenShot(view);
    }
}
