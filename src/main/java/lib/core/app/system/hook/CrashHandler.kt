package lib.core.app.system.hook

/** Installed in every process by BoosterApp: hands every uncaught exception on to the handler it wraps. */
class CrashHandler(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        previous?.uncaughtException(thread, throwable)
    }
}
