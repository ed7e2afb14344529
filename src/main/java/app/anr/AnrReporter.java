/*
 * Declares a reporter that is configured, started, records leveled messages and exposes a report
 * id.
 */
package app.anr;

import android.content.Context;

import java.util.HashMap;

public interface AnrReporter {

    void start();

    void reportEvent(int level, String message);

    void configure(Context context, HashMap<String, String> params);

    String getReportId();
}
