package cn.sylatec.idxyer.utils;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import cn.sylatec.library.dxycore.utils.ImageCaptureHelper;

/**
 * 拍照：the camera writes into a new file that ImageCaptureHelper creates; after the capture the
 * photo is added to the gallery and its path is read back here.
 */
public class CameraHelper {

    private final Context context;

    public CameraHelper(Context context) {
        this.context = context;
    }

    public Intent createCaptureIntent() throws IOException {
        return ImageCaptureHelper.getInstance(context).createCaptureIntent();
    }

    /**
     * Adds the photo just taken to the gallery.
     */
    public void processCapture() {
        ImageCaptureHelper.getInstance(context).notifyMediaScanner();
    }

    public String getPhotoPath() {
        return ImageCaptureHelper.getInstance(context).getCurrentPhotoPath();
    }
}
