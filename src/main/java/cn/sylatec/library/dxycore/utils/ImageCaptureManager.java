package cn.sylatec.library.dxycore.utils;

import android.content.Context;

/**
 * 拍照结果：the photo path and gallery scan of the capture that ImageCaptureHelper started, so the
 * picker that reads the result sees the same path as the adapter that took the photo.
 */
public class ImageCaptureManager {

    private static ImageCaptureManager instance;
    private final ImageCaptureHelper helper;

    private ImageCaptureManager(ImageCaptureHelper helper) {
        this.helper = helper;
    }

    public static ImageCaptureManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCaptureManager(ImageCaptureHelper.getInstance(context));
        }
        return instance;
    }

    public String getCurrentPhotoPath() {
        return helper.getCurrentPhotoPath();
    }

    /**
     * Asks the media scanner to add the photo just taken to the gallery.
     */
    public void addToGallery() {
        helper.notifyMediaScanner();
    }

    public void onPhotoTaken() {
        addToGallery();
    }
}
