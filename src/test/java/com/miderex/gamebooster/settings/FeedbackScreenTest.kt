/*
 * Checks the feedback screen's input rules: a whitespace-only suggestion, which picked files are
 * accepted as pictures, the limit of three pictures, and a full send to a local server. pick()
 * drives one picture choice from end to end. It taps the first empty slot, answers the picker
 * request, and waits until a toast or a newly filled slot shows the adapter's verdict. Each test
 * starts from a fresh activity built in setUp and registers the extension mappings its picks need.
 */
package com.miderex.gamebooster.settings

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.datasource.MemStore
import app.feedback.fragment.FeedbackFragment
import app.feedback.pictures.PicturesAdapter
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.settings.activity.FeedbackActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import launcher.answerPicker
import launcher.idleUntil

/** The feedback screen: the empty suggestion, and the rules a picked picture must pass. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class FeedbackScreenTest {
    private lateinit var controller: ActivityController<FeedbackActivity>
    private lateinit var activity: FeedbackActivity

    @Before
    fun setUp() {
        MemStore.app = RuntimeEnvironment.getApplication()
        MemStore.context = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aBlankSuggestionIsRefusedWithTheScreensMessage() {
        // Three spaces count as empty: the count label shows the empty message instead of a count,
        // and submit stays off.
        activity.findViewById<EditText>(R.id.ev_feedback_suggestion)!!.setText("   ")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.feedback_suggestion_empty),
            activity.findViewById<TextView>(R.id.tv_feedback_suggestion_left_count)!!.text.toString())
        assertFalse(activity.findViewById<TextView>(R.id.tv_feedback_submit)!!.isEnabled)
    }

    /** Taps the add slot, answers the picker with [uri] and waits for the adapter's verdict. */
    private fun pick(uri: Uri, bytes: ByteArray): PicturesAdapter {
        val list = activity.findViewById<RecyclerView>(R.id.rv_pics)
        // A height spec of 0 is UNSPECIFIED mode, so the list may measure as tall as its rows need
        // before it is laid out 400 high.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1080, 400)
        val adapter = list.adapter as PicturesAdapter
        // Counts the filled slots before the pick, because a rise in this count is how an accepted
        // picture is noticed.
        val before = adapter.pictures.count { it.data != null }
        // Cleared so that the latest toast can only come from this pick.
        ShadowToast.reset()
        // Taps the first empty slot. If none is left, indexOfFirst gives -1 and the !! throws.
        list.findViewHolderForAdapterPosition(adapter.pictures.indexOfFirst { it.data == null })!!
            .itemView.findViewById<ImageView>(R.id.iv_feedback_img_1)!!.performClick()
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        idleUntil { shadowOf(activity).nextStartedActivityForResult?.also { request = it } != null }
        // The picker is expected to be requested with code 200.
        assertEquals(200, request!!.requestCode)
        answerPicker(activity, request!!, uri, bytes)
        // Either outcome ends the wait: a refusal shows a toast, and an acceptance fills one more
        // slot.
        idleUntil { ShadowToast.getLatestToast() != null || adapter.pictures.count { it.data != null } > before }
        return adapter
    }

    @Test
    fun picturesMustBeImagesOtherThanGifAndAtMostTenMegabytes() {
        // The shadow MimeTypeMap knows only the extensions registered with it, so each type these
        // picks rely on is added here.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif")
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain")

        pick(Uri.parse("content://pictures/cat.gif"), ByteArray(16))
        assertEquals(activity.getString(R.string.feedback_file_type_not_support), ShadowToast.getTextOfLatestToast())
        pick(Uri.parse("content://pictures/notes.txt"), ByteArray(16))
        assertEquals(activity.getString(R.string.feedback_file_type_not_support), ShadowToast.getTextOfLatestToast())
        // 10 * 1024 * 1024 + 1 = 10,485,761 bytes is one byte past the limit and is refused as too
        // big.
        pick(Uri.parse("content://pictures/big.png"), ByteArray(10 * 1024 * 1024 + 1))
        assertEquals(activity.getString(R.string.feedback_photo_too_big_error), ShadowToast.getTextOfLatestToast())

        val fragment = activity.supportFragmentManager.findFragmentByTag("FeedbackFragment") as FeedbackFragment
        // Exactly 10,485,760 bytes passes, so the limit includes its bound. The picture lands in
        // slot 0 and in the view model's list.
        val adapter = pick(Uri.parse("content://pictures/ok.png"), ByteArray(10 * 1024 * 1024))
        assertNotNull(adapter.pictures[0].data)
        assertEquals(1, fragment.viewModel.getFeedbackData().pictures.size)
        // The same picture again is refused.
        pick(Uri.parse("content://pictures/ok.png"), ByteArray(16))
        // The refusal comes even though only the uri repeats and the bytes differ from the first
        // pick's.
        assertEquals(activity.getString(R.string.feedback_picture_already_exit), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Fills an 8x8 bitmap with one colour and compresses it as PNG to give real image bytes. The
     * two picks below use different colours, so their contents differ.
     */
    private fun png(color: Int): ByteArray {
        val bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return java.io.ByteArrayOutputStream().also { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    @Test
    fun textEmailAndTwoPicturesAreSentAndTheServerHoldsThem() {
        val server = app.feedback.LocalFeedbackServer.use()
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        activity.findViewById<EditText>(R.id.ev_feedback_suggestion)!!.setText("The game lags after ten minutes")
        activity.findViewById<EditText>(R.id.et_feedback_email)!!.setText("player@mail.example")
        pick(Uri.parse("content://pictures/one.png"), png(0xFF2196F3.toInt()))
        pick(Uri.parse("content://pictures/two.png"), png(0xFFFF9800.toInt()))
        val submit = activity.findViewById<TextView>(R.id.tv_feedback_submit)
        assertTrue(submit.isEnabled)
        submit.performClick()

        // Waits until the first stored feedback carries both pictures, and single() then checks
        // that only one feedback was sent.
        idleUntil { server.feedbacks.values.firstOrNull()?.pictures?.size == 2 }
        val feedback = server.feedbacks.values.single()
        assertEquals("player@mail.example", feedback.form["email"])
        assertEquals("The game lags after ten minutes",
            org.json.JSONObject(feedback.form["suggestion"]!!).getString("suggestion"))
        assertEquals(2, feedback.pictures.size)
    }

    @Test
    fun atMostThreePictures() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        var adapter: PicturesAdapter? = null
        // Each pick fills the next empty slot, and after the third none remain.
        for (i in 1..3) adapter = pick(Uri.parse("content://pictures/p$i.png"), ByteArray(64))
        assertEquals(3, adapter!!.pictures.count { it.data != null })
        assertEquals(3, adapter.itemCount)
        // No empty slot is left, so the add slot is gone and itemCount equals the three pictures.
        assertFalse(adapter.pictures.any { it.data == null })
    }
}
