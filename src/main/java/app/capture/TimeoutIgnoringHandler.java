/*
 * Wraps another uncaught-exception handler and drops only a TimeoutException raised on the thread
 * named FinalizerWatchdogDaemon. Every other thread or exception type goes to delegate, which must
 * be non-null.
 */
package app.capture;

import java.util.concurrent.TimeoutException;

/** Ignores {@link TimeoutException}s thrown by the finalizer watchdog. */
public final class TimeoutIgnoringHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler delegate;

    public TimeoutIgnoringHandler(Thread.UncaughtExceptionHandler delegate) {
        this.delegate = delegate;
    }

    @Override public void uncaughtException(Thread t, Throwable e) {
        // 如果FinalizerWatchdogDaemon 异常
        if (!t.getName().equals("FinalizerWatchdogDaemon") || !(e instanceof TimeoutException)) {
            delegate.uncaughtException(t, e);
        }
    }
}
