/*
 * Builds an Error reporting that the main thread is not responding, carrying that thread's current
 * stack rather than the stack of whichever thread creates it. create snapshots the main looper's
 * thread name, state and frames into a ThreadSnapshot, wraps them in a SnapshotThrowable cause,
 * and passes that cause to the private constructor.
 */
package app.anr;

import android.os.Looper;

import java.io.Serializable;

public class AnrError extends Error {

    private static final long serialVersionUID = 1L;

    private AnrError(ThreadSnapshot.SnapshotThrowable throwable) {
        super("Application Not Responding", throwable);
    }

    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    public static AnrError create() {
        Thread mainThread = Looper.getMainLooper().getThread();
        StackTraceElement[] mainStackTrace = mainThread.getStackTrace();
        ThreadSnapshot snapshot = new ThreadSnapshot(describeThread(mainThread), mainStackTrace);
        // The inner throwable needs the snapshot as its outer instance; null means the chain ends
        // here.
        ThreadSnapshot.SnapshotThrowable cause = snapshot.new SnapshotThrowable(null);
        return new AnrError(cause);
    }

    private static String describeThread(Thread thread) {
        return thread.getName() + " (state = " + thread.getState() + ")";
    }

    static class ThreadSnapshot implements Serializable {

        private final String threadName;
        private final StackTraceElement[] stackTrace;

        private ThreadSnapshot(String threadName, StackTraceElement[] stackTrace) {
            this.threadName = threadName;
            this.stackTrace = stackTrace;
        }

        class SnapshotThrowable extends Throwable {
            private SnapshotThrowable(SnapshotThrowable other) {
                super(threadName, other);
            }

            @Override
            public Throwable fillInStackTrace() {
                setStackTrace(stackTrace);
                return this;
            }
        }
    }
}
