package launcher

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import java.io.ByteArrayInputStream
import java.util.concurrent.atomic.AtomicBoolean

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

/**
 * Answers the picture picker's [request] with [uri], whose content is [bytes]. The app's picker drops a pick that
 * comes before it waits, so, like a user who picks again, the answer is given again each second (up to 30 s) until
 * the app reads the picture.
 */
fun answerPicker(activity: Activity, request: ShadowActivity.IntentForResult, uri: Uri, bytes: ByteArray) {
    val read = AtomicBoolean()
    shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { read.set(true); ByteArrayInputStream(bytes) }
    val deadline = System.currentTimeMillis() + 30_000
    do shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    while (!idleUntil(1_000) { read.get() } && System.currentTimeMillis() < deadline)
}
