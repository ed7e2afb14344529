// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.core.image.ZLImageManager): gives
// the data of an image; file images are decoded by ZLAndroidImageData.
package org.geometerplus.zlibrary.core.image;

import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageData;

public class ZLImageManager {

    private static final ZLImageManager INSTANCE = new ZLImageManager();

    public static ZLImageManager Instance() {
        return INSTANCE;
    }

    /** The image's data, or null for an image that is not a file. */
    public ZLImageData getImageData(ZLImage image) {
        if (image instanceof ZLFileImage) {
            return new ZLAndroidImageData(((ZLFileImage) image).getFile());
        }
        return null;
    }
}
