package callback;

import android.net.Uri;

/**
 * 图片选择器的选择回调：单选、多选的选中与取消、拍照。
 */
public interface ImageSelectCallback {

    void onSingleImageSelected(String path);

    void onImageSelected(String path);

    void onImageUnselected(String path);

    void onCameraShot(Uri path);
}
