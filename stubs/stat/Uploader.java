// Stand-in for the cloud video upload SDK that PublishVideoService drives (its publisher, named
// stat.Uploader here): it sends the video file, with the signature the app got from its server,
// to the upload host, reports the bytes sent, and ends with a result whose priority is the return
// code (0: uploaded) and whose message is the video's address. The upload host is a setting
// (config.HostOverride, as the stand-in server sets it).
package stat;

import android.content.Context;

import app.stat.StatModels;
import config.HostOverride;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class Uploader {

    /** the upload service's address */
    public static final String HOST = "https://vod-upload.medsite.example";
    /** upload() answers this when there is no file to send */
    public static final int ERROR_NO_FILE = 1001;
    /** upload() answers this while an upload is running */
    public static final int ERROR_BUSY = 1002;

    private StatModels.Callback2 callback;
    private volatile boolean cancelled;
    private Thread worker;

    public Uploader(Context context, String customKey) {
    }

    public void setCallback(StatModels.Callback2 callback) {
        this.callback = callback;
    }

    /** @return 0 when the upload starts; the result comes to the callback */
    public synchronized int upload(final StatModels.UploadConfig config) {
        if (worker != null && worker.isAlive()) {
            return ERROR_BUSY;
        }
        final File file = config.videoPath == null ? null : new File(config.videoPath);
        if (file == null || !file.isFile()) {
            return ERROR_NO_FILE;
        }
        cancelled = false;
        worker = new Thread(() -> send(file, config.signature), "video-upload");
        worker.start();
        return 0;
    }

    public void cancel() {
        cancelled = true;
    }

    private void send(File file, String signature) {
        StatModels.LogEntry result = new StatModels.LogEntry();
        long total = file.length();
        try {
            URL url = new URL(HostOverride.apply(HOST) + "/upload?signature="
                    + URLEncoder.encode(signature == null ? "" : signature, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            long sent = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (cancelled) {
                        connection.disconnect();
                        return;
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    if (callback != null) {
                        callback.onProgress(sent, total);
                    }
                }
            }
            int code = connection.getResponseCode();
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = body == null ? "" : new Scanner(body, "UTF-8").useDelimiter("\\A").next();
            boolean ok = code == 200 && text.contains("\"success\":true");
            result.priority = ok ? 0 : code == 200 ? 1003 : code;
            result.tag = ok ? "" : text;
            result.message = text;
        } catch (Exception e) {
            result.priority = 1004;
            result.tag = String.valueOf(e.getMessage());
        }
        if (!cancelled && callback != null) {
            callback.onComplete(result);
        }
    }
}
