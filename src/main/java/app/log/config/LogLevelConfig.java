/*
 * Holds a log level, starting at 4, as a log sink.
 */
package app.log.config;

public class LogLevelConfig implements LogSink {

    private int level = 4;

    public void setLevel(int level) {
        this.level = level;
    }

}
