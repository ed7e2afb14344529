/*
 * Records each uncaught exception's thread name and stack trace through CrashLogger into logDir,
 * then passes it to the default handler captured at construction.
 */
package app.crashlog

import android.content.Context
import android.util.Log

class CrashHandler(context: Context?, logDir: String) : Thread.UncaughtExceptionHandler {

    private var defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    private var logWriter: CrashLogger? = CrashLogger(context, logDir)

    override fun uncaughtException(t: Thread, e: Throwable) {
        logWriter?.recordCrash(t.name, Log.getStackTraceString(e))
        defaultHandler?.uncaughtException(t, e)
    }
}
