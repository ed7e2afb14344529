/*
 * Holds one file's upload arguments; run() turns the path into a File and hands everything to
 * uploadFile.
 */
package app.upload;

import java.io.File;
import java.util.Map;

/**
 * 单个文件上传任务
 */
public class UploadTask extends BaseUploadTask {
    //当前任务在任务池中的index
    private int index;
    private String filePath;
    private String fieldName;
    private Map<String, String> params;
    private String url;

    public UploadTask(int index, String fieldName, String path, String url, Map<String, String> params) {
        this.index = index;
        this.fieldName = fieldName;
        this.filePath = path;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        File file = new File(filePath);
        // uploadFile only enqueues the call, so run() returns quickly and frees the pool thread
        // before the upload ends.
        super.uploadFile(index, fieldName, url, file, params);
    }
}
