/*
 * Holds the current log sink, a NoOpLogger until one is set; replacement is synchronized on this.
 */
package app.log.config;

public class LogDispatcher implements LogSink {

    private LogSink delegate = new NoOpLogger();

    public void setDelegate(LogSink delegate) {
        synchronized (this) {
            this.delegate = delegate;
        }
    }
}
