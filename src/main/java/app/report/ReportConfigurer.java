/*
 * Applies SDK options by registering a log level config and passing the held settings to the
 * shared collector.
 */
package app.report;

import app.log.config.LogLevelConfig;
import app.log.config.LogRouter;
import app.report.json.ReportCollector;

import com.bugtags.library.obfuscated.SdkOptions;

public class ReportConfigurer {

    private LogSettings settings;

    public ReportConfigurer(LogSettings settings) {
        this.settings = settings;
    }

    public void configure(SdkOptions config) {
        LogLevelConfig lc = new LogLevelConfig();
        // Inverts the scale: option level 1 becomes 4, and 5 becomes 0.
        lc.setLevel(5 - config.getLogLevel());
        LogRouter.register(lc);
        ReportCollector.getInstance().configure(settings);
    }
}
