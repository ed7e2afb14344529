/*
 * Uploads a batch of local files, one UploadTask per path, on the inherited TaskPool, and turns
 * the tasks' messages into UploadCallback calls. Each constructor records the upload type and its
 * settings, then enqueues the given paths at once; upload() can add more later. The type picks the
 * URL, the form field name and the extra form fields. Successful results can be cached as soft
 * references, so their memory can be reclaimed.
 */
package app.upload;

import android.util.SparseArray;

import app.urls.ServerUrls;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片
 * 1 上传多张图片
 * 2 上传多个文件
 */
public class ImageUploader extends TaskPool<BaseUploadTask> implements MessageHandler {
    private static final String UPLOAD_URL = ServerUrls.getImageBaseUrl() + "/snsapi/home/images/upload";
    private static final String PRIVATE_UPLOAD_URL = ServerUrls.getImageBaseUrl() + "/snsapi/home/images/private/upload?source=1";

    //通用上传文件
    private static final String FILE_UPLOAD_URL = ServerUrls.getAuthBaseUrl() + "/api/fileinfo/upload";

    private UploadCallback listener;

    private String formField = "uploadFile";
    private SparseArray<SoftReference<String>> resultCache;

    /**
     * Counts successes across every batch this uploader has run and is compared against the
     * executor's total task count.
     */
    private AtomicInteger completedCount = new AtomicInteger(0);

    /**
     * 161 图片 162 私有图片 163 通用文件上传 164 指定地址上传
     */
    private int uploadType;
    private int publicAccess;
    private String realName;
    private String privateUrl;
    private Map extraParams;

    /**
     * 文件上传 走这里
     */
    public ImageUploader(String[] imgPaths, int uploadType, String realName) {
        this.realName = realName;
        this.uploadType = uploadType;
        resultCache = new SparseArray<>();
        // Tasks start here, before any listener can be set; messages that arrive while listener is
        // null are not forwarded.
        enqueueFiles(imgPaths);
    }

    /**
     * 上传到指定地址
     */
    public ImageUploader(String[] imgPaths, String privateUrl, Map extraParams) {
        this.uploadType = 164;
        this.privateUrl = privateUrl;
        this.extraParams = extraParams;
        resultCache = new SparseArray<>();
        enqueueFiles(imgPaths);
    }

    public ImageUploader(String[] imgPaths, int uploadType, int publicAccess) {
        this.publicAccess = publicAccess;
        this.uploadType = uploadType;
        resultCache = new SparseArray<>();
        enqueueFiles(imgPaths);
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    /**
     * 单/多文件上传
     */
    public void upload(String[] imgPaths) {
        enqueueFiles(imgPaths);
    }

    private void enqueueFiles(String[] imgPaths) {
        BaseUploadTask[] tasks = new BaseUploadTask[imgPaths.length];
        int skipped = 0;
        for (int i = 0; i < imgPaths.length; i++) {
            String path = imgPaths[i];
            // Paths are looked up by the hashCode of the path string. On a hit, the stored result
            // goes to the listener, if any, and no task is made.
            if (resultCache.get(path.hashCode()) != null) {
                if (listener != null) {
                    //已经上传完成了该文件,
                    listener.onSuccess(i, resultCache.get(path.hashCode()).get());
                }
                // Shortens the array by one; later tasks are stored shifted down by the number of
                // cache hits before them.
                tasks = trimLast(tasks);
                skipped++;
                continue;
            }
            Map<String, String> params = new HashMap<>();

            // Any uploadType outside 161–164 posts to UPLOAD_URL with no extra fields and with
            // whatever formField an earlier pass left.
            String url = UPLOAD_URL;
            if (uploadType == 161) {
                formField = "uploadFile";
                params.put("publicAccess", String.valueOf(publicAccess));
            } else if (uploadType == 162) {
                formField = "uploadFile";
                url = PRIVATE_UPLOAD_URL;
            } else if (uploadType == 163) {
                formField = "file";
                url = FILE_UPLOAD_URL;
                params.put("source", String.valueOf(1));
                params.put("realName", realName);
            } else if (uploadType == 164) {
                url = privateUrl;
                formField = "uploadFile";
                params.putAll(extraParams);
            }
            //上传成功后再加入缓存
            BaseUploadTask task = new UploadTask(i, formField, path, url, params);
            task.setMessageHandler(this);
            // Example: for paths a, b, c with b cached, the array ends with length 2, a at 0 and c
            // at 2 - 1 = 1.
            tasks[i - skipped] = task;
        }
        submitAll(Arrays.asList(tasks));
    }

    //去除最后一个null
    private UploadTask[] trimLast(BaseUploadTask[] task) {
        // Copies every slot but the last. Slots past the filled ones are still empty at this
        // point, so nothing already stored is lost.
        UploadTask[] undo = new UploadTask[task.length - 1];
        System.arraycopy(task, 0, undo, 0, undo.length);
        return undo;
    }

    /**
     * 处理上传任务发来的消息
     */
    @Override
    public void handleMessage(Message2 message) {
        // 243 成功，244 失败，242 进度
        if (message.what == 243) {
            completedCount.getAndIncrement();
            if (listener != null) {
                listener.onSuccess(message.index, message.data);
                // Success results are cached by the file's index, and only while a listener is
                // set.
                resultCache.put(message.index, new SoftReference<>(message.data));
                //已完成的任务数量等于任务总数时全部完成
                if (completedCount.intValue() == (int) getTaskCount()) {
                    listener.onAllComplete();
                }
            }
        } else if (message.what == 244) {
            if (listener != null) {
                listener.onFailure(message.index, message.data);
            }
        } else if (message.what == 242) {
            if (listener != null) {
                listener.onProgress(message.index, message.progress);
            }
        }
        // The message goes back to the pool after the listener calls, so nothing may keep this
        // Message2 past this method.
        Message2.recycle(message);
    }
}
