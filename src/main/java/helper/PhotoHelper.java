package helper;

import android.content.Context;

import cn.sylatec.idxyer.utils.CameraHelper;

/**
 * 发帖拍照（见 CameraHelper）
 */
public class PhotoHelper extends CameraHelper {

    public PhotoHelper(Context context) {
        super(context);
    }

    public void savePhoto() {
        processCapture();
    }
}
