/*
 * No-op logging hooks: every overload has an empty body, so a call costs only the evaluation of
 * its arguments.
 */
package pool;

public final class Tracer {

  public static void log(String fmt) {
  }

  public static void log(String fmt, Object arg) {
  }

  public static void log(String fmt, Object arg1, Object arg2, Object arg3) {
  }

  public static void log() {
  }
}
