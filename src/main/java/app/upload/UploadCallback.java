/*
 * Upload events that an ImageUploader forwards to its caller.
 */
package app.upload;

/**
 * 上传状态回调
 */
public interface UploadCallback {
    /**
     * ImageUploader passes the file index and a percentage here.
     */
    void onProgress(int bytesReaded, int totalBytes);

    void onSuccess(int index, String response);

    void onFailure(int index, String msg);

    /**
     * 上传完毕
     */
    void onAllComplete();
}
