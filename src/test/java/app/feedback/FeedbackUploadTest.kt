/*
 * Runs the feedback upload against LocalFeedbackServer. uploadFeedbackText posts the email and
 * suggestion and publishes the server's response, whose task ID then keys the pictures that
 * uploadFeedbackImage sends. The text must succeed before the pictures go, since their upload
 * needs that ID. The response reaches the view model through the main looper, so each test idles
 * it before reading textResponse.
 */
package app.feedback

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import app.datasource.MemStore
import com.miderex.gamebooster.TryBoosterApp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** Feedback: the text is posted to the feedback server, then the pictures as multipart parts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class FeedbackUploadTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        MemStore.app = app
        MemStore.context = app
    }

    private fun picture(color: Int): ByteArrayInputStream {
        // An 8 by 8 bitmap of one colour, compressed to PNG, so each picture is a small non-empty
        // image stream.
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayInputStream(ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
    }

    @Test
    fun textWithEmailThenTwoPicturesReachTheServer() {
        val server = LocalFeedbackServer.use()
        val viewModel = FeedbackViewModel(app)
        viewModel.getFeedbackData().apply {
            email = "player@mail.example"
            suggestion = "Ping is high in the evening"
            pictures["a.png"] = picture(0xFF2196F3.toInt())
            pictures["b.png"] = picture(0xFFFF9800.toInt())
        }

        runBlocking { uploadFeedbackText(viewModel) }
        shadowOf(Looper.getMainLooper()).idle()
        val response = viewModel.textResponse.value!!
        assertTrue(response.isSuccessful())
        val feedback = server.feedbacks[response.taskId]!!
        assertEquals("player@mail.example", feedback.form["email"])
        // The suggestion reaches the server wrapped in a JSON object, not as plain text.
        assertEquals("{\"suggestion\":\"Ping is high in the evening\"}", feedback.form["suggestion"])

        // The pictures go out on GlobalScope, so the test polls every 50 ms, for up to 30 seconds,
        // until the server holds both.
        GlobalScope.uploadFeedbackImage(viewModel, response.taskId!!)
        val deadline = System.currentTimeMillis() + 30_000
        while (feedback.pictures.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(2, feedback.pictures.size)
        feedback.pictures.forEach { assertTrue(it.isNotEmpty()) }
        // The pictures are handed over once.
        assertTrue(viewModel.getFeedbackData().pictures.isEmpty())
    }

    @Test
    fun aTextTheServerRefusesGivesAFailedResponse() {
        LocalFeedbackServer.use()
        val viewModel = FeedbackViewModel(app)
        // With an empty suggestion and no email, the text upload comes back as a failed response.
        viewModel.getFeedbackData().suggestion = ""
        runBlocking { uploadFeedbackText(viewModel) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, viewModel.textResponse.value!!.isSuccessful())
    }
}
