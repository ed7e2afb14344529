/*
 * Keeps one shared, bounded queue of report entries and serializes their texts into a JSON array
 * of strings. configure sets the app name and may resize the queue from the settings' level;
 * toJson walks the queue in order, skipping entries without text.
 */
package app.report.json;

import app.report.LogSettings;

import com.bugtags.library.obfuscated.TypedItem;
import com.bugtags.library.obfuscated.ReportOutput;
import com.bugtags.library.obfuscated.LimitedQueue;
import com.bugtags.library.obfuscated.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

public class ReportCollector implements TypedItem {

    private LimitedQueue<ReportEntry> entries = new LimitedQueue<>(20);
    private ReportOutput output;
    private LogSettings config;
    private String appName;

    private ReportCollector() {
    }

    /**
     * Holder loads on the first getInstance call, so the instance is created lazily and once, with
     * class loading handling concurrency.
     */
    static class Holder {
        private static final ReportCollector INSTANCE = new ReportCollector();
    }

    public static ReportCollector getInstance() {
        return Holder.INSTANCE;
    }

    public void setOutput(ReportOutput output) {
        this.output = output;
    }

    public void configure(LogSettings config) {
        this.config = config;
        this.appName = config.getName();
        // A capacity other than the default needs a new queue; kept entries move over
        if (config.getLevel() != 20) {
            LimitedQueue<ReportEntry> queue = new LimitedQueue<>(config.getLevel());
            if (this.entries.size() > 0) {
                queue.addAll(this.entries);
                this.entries.clear();
            }
            this.entries = queue;
        }
    }

    public String toJson() {
        StringWriter sw = new StringWriter();
        JsonWriter writer = new JsonWriter(sw);
        try {
            writer.beginArray();
            for (ReportEntry entry : entries) {
                if (entry.getText() != null) {
                    writer.value(entry.getText());
                }
            }
            writer.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sw.toString();
    }

    @Override
    public int type() {
        return 5;
    }
}
