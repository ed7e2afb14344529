/*
 * Groups plain data holders for an upload configuration and a log entry, plus a callback reporting
 * entry progress and completion. None of them carry logic, and their fields are set directly; in
 * UploadConfig only enabled starts as true.
 */
package app.stat;

public class StatModels {

    public static final class UploadConfig {
        public String url;
        public String appId;
        public String secret;
        public boolean enabled = true;
        public String signature;
        public String videoPath;
    }

    public static final class LogEntry {
        public int    priority;
        public String timestamp;
        public String tag;
        public String message;
        public String device;
    }

    public interface Callback2 {
        void onProgress(long sentEntries, long totalEntries);
        void onComplete(LogEntry sample);
    }

}
