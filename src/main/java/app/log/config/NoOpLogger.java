/*
 * A log sink that adds nothing; the dispatcher's default.
 */
package app.log.config;

public class NoOpLogger implements LogSink {

}
