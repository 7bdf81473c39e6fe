package launcher

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Idles the main looper, 20 ms of real time apart, until [check] holds or [timeoutMillis] pass; then once more.
 * Gives whether [check] holds at the end.
 */
fun idleUntil(timeoutMillis: Long = 30_000, check: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (!check() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return check()
}
