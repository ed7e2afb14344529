/*
 * Uploads media files through the TaskPool it extends and reports progress, success, failure and
 * overall completion to an UploadCallback. The hashCode of each media id serves both as the task
 * index and as the key of a cache of finished URLs. startUploads reports cached items at once and
 * submits tasks only for the others. The constructor submits the first batch and updateMedia
 * submits later ones. handleMessage receives the task messages and caches successful URLs for the
 * next batch.
 */
package cn.sylatec.idxyer.post.biz.publish;

import android.util.SparseArray;

import app.upload.BaseUploadTask;
import app.upload.Message2;
import app.upload.MessageHandler;
import app.upload.TaskPool;
import app.upload.UploadCallback;
import app.upload.UploadTask;
import cn.sylatec.library.compressor.model.MediaEntity;
import config.UrlConfig;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaUploader extends TaskPool<BaseUploadTask> implements MessageHandler {

    private static final String imageUploadUrl = UrlConfig.indexHost + "/snsapi/home/images/upload";
    private static final String privateImageUploadUrl = UrlConfig.indexHost + "/snsapi/home/images/private/upload?source=1";
    private static final String fileUploadUrl = UrlConfig.authHost + "/api/fileinfo/upload";

    /**
     * Soft references may be cleared under memory pressure. A cleared entry counts as not
     * uploaded here, so the media is uploaded again.
     */
    private SparseArray<SoftReference<String>> uploadedUrls;//已上传完成的资源
    /**
     * Only type 163 changes this to file. Types 161 and 162 set it back to uploadFile, and any
     * other type keeps its current value.
     */
    private String fieldName = "uploadFile";

    private UploadCallback listener;
    private AtomicInteger completedCount = new AtomicInteger(0);
    private int uploadType;//上传类型,决定上传地址和参数
    private int publicAccess = 1;//publicAccess 参数值,默认 1
    private String realName;//文件上传时的 realName 参数

    public MediaUploader(List<MediaEntity> mediaEntityList, int uploadType) {
        this.uploadType = uploadType;
        uploadedUrls = new SparseArray<>();
        startUploads(mediaEntityList);
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    public void updateMedia(List<MediaEntity> mList) {
        startUploads(mList);
    }

    /**
     * 开始上传列表中的所有资源
     */
    private void startUploads(List<MediaEntity> mList) {
        // The array is sized for every item and shrinks by one for each cached item, so the filled
        // slots always fit. With three items where the second is cached, the first goes to slot 0,
        // the array shrinks to length 2, and the third goes to slot 1, which leaves two tasks.
        BaseUploadTask[] uploadTasks = new BaseUploadTask[mList.size()];
        int taskIndex = 0;
        MediaEntity m;
        for (int i = 0; i < mList.size(); i++) {
            m = mList.get(i);
            BaseUploadTask task;
            SoftReference<String> cachedRef = uploadedUrls.get(m.getMediaId().hashCode());
            String cachedUrl = cachedRef != null ? cachedRef.get() : null;
            if (cachedUrl != null) {
                if (listener != null) {
                    listener.onSuccess(m.getMediaId().hashCode(), cachedUrl);
                }
                //已上传的资源不再上传,任务数组缩短一位
                uploadTasks = removeLastTask(uploadTasks);
            } else {
                Map<String, String> params = new HashMap<>();
                String uploadUrl = imageUploadUrl;
                // 161 adds the publicAccess parameter. 162 switches to the private image URL. 163
                // uses the file URL with the field name file and the parameters source and
                // realName. Any other type posts to the image URL with no parameters.
                if (uploadType == 161) {
                    fieldName = "uploadFile";
                    params.put("publicAccess", String.valueOf(publicAccess));
                } else if (uploadType == 162) {
                    fieldName = "uploadFile";
                    uploadUrl = privateImageUploadUrl;
                } else if (uploadType == 163) {
                    fieldName = "file";
                    uploadUrl = fileUploadUrl;
                    params.put("source", String.valueOf(1));
                    params.put("realName", realName);
                }
                task = new UploadTask(m.getMediaId().hashCode(), fieldName,
                        m.getLocalThumbnailPath(), uploadUrl, params);
                task.setMessageHandler(this);
                uploadTasks[taskIndex++] = task;
            }
        }
        submitAll(Arrays.asList(uploadTasks));
    }

    private UploadTask[] removeLastTask(BaseUploadTask[] uploadTasks) {
        // The kept slots hold only UploadTask objects or null, so the copy into an UploadTask
        // array succeeds.
        UploadTask[] uploadTasksNew = new UploadTask[uploadTasks.length - 1];
        System.arraycopy(uploadTasks, 0, uploadTasksNew, 0, uploadTasksNew.length);
        return uploadTasksNew;
    }

    @Override
    public void handleMessage(Message2 msg) {
        if (msg.what == 243) {
            // The upload is counted even without a listener, but its URL is cached only when a
            // listener is set. An upload that finishes with no listener is therefore sent again by
            // the next updateMedia.
            completedCount.getAndIncrement();
            if (listener != null) {
                listener.onSuccess(msg.index, msg.data);
                //缓存上传成功的URL
                uploadedUrls.put(msg.index, new SoftReference<>(msg.data));
                // completedCount grows only in this method, so items served from the cache in
                // startUploads never count toward this match.
                if (completedCount.intValue() == (int) getTaskCount()) {
                    listener.onAllComplete();
                }
            }
        } else if (msg.what == 244) {
            if (listener != null) {
                listener.onFailure(msg.index, msg.data);
            }
        } else if (msg.what == 242) {
            if (listener != null) {
                listener.onProgress(msg.index, msg.progress);
            }
        }
        // The message is recycled after every branch, so it must not be used once this method
        // returns.
        Message2.recycle(msg);
    }
}
