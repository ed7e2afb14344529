/*
 * Routes a registered sink into one shared dispatcher, replacing any earlier one.
 */
package app.log.config;

public class LogRouter {

    private static LogDispatcher registry = new LogDispatcher();

    public static void register(LogSink lc) {
        registry.setDelegate(lc);
    }
}
