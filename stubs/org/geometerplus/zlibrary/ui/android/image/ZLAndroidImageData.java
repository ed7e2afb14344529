// Stand-in for FBReader's ZLibrary (org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageData):
// an image file decoded into a Bitmap.
package org.geometerplus.zlibrary.ui.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.geometerplus.zlibrary.core.image.ZLImageData;

import java.io.File;

public class ZLAndroidImageData extends ZLImageData {

    private final File file;

    public ZLAndroidImageData(File file) {
        this.file = file;
    }

    /** The whole image at full size, or null when the file cannot be decoded. */
    public Bitmap getFullSizeBitmap() {
        return BitmapFactory.decodeFile(file.getPath());
    }
}
