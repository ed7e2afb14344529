/*
 * Declares a sink that accepts any number of values of any type.
 */
package app.anr;

public interface EventSink {

    void log(Object... data);
}
