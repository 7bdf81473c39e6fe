/*
 * Walks both answers on the disconnect screen. "Yes" reveals a tag list whose picks are sent to a
 * local feedback server and checked there. "No" leads to a rate-now button that opens the rating
 * dialog. MemStore's app and context are set before each screen is built.
 */
package com.miderex.gamebooster.disconnectview

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.datasource.MemStore
import app.feedback.LocalFeedbackServer
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.disconnectview.activity.DisconnectInfoActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import com.zhy.view.flowlayout.TagFlowLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rating.dialog.RatingDialog

/** The disconnect feedback screen: the picked tags are sent to the feedback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class DisconnectFeedbackTest {
    @Test
    fun theScreenSendsItsTags() {
        MemStore.app = RuntimeEnvironment.getApplication()
        MemStore.context = RuntimeEnvironment.getApplication()
        // Captures what the screen sends, so the submitted form can be read back from
        // server.feedbacks.
        val server = LocalFeedbackServer.use()
        val activity = Robolectric.buildActivity(DisconnectInfoActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.yes_layout)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.enjoy_content_layout)!!.visibility)
        val submit = activity.findViewById<TextView>(R.id.submit)
        // Submit starts disabled and is expected to turn on once tags are picked.
        assertFalse(submit.isEnabled)
        val tags = activity.findViewById<TagFlowLayout>(R.id.id_flowlayout)
        // Tags 0 and 2 are picked and tag 1 is skipped, so the sent text must hold only the picked
        // names, in order.
        tags.getChildAt(0).performClick()
        tags.getChildAt(2).performClick()
        assertTrue(submit.isEnabled)

        submit.performClick()
        // One idle does not finish the send. This polls for up to 30 seconds, draining main-thread
        // tasks and sleeping 20 ms between checks, until the submitted-info view shows.
        val deadline = System.currentTimeMillis() + 30_000
        while (activity.findViewById<View>(R.id.item_uasge_enjoy_item_sumbit_info)!!.visibility != View.VISIBLE
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val names = activity.resources.getStringArray(R.array.disconnect_hot_tags)
        // With tag names a, b and c, the suggestion field is JSON whose "suggestion" value must
        // read "a,c". single() also fails if anything other than exactly one feedback arrived.
        assertEquals(names[0] + "," + names[2],
            JSONObject(server.feedbacks.values.single().form["suggestion"]!!).getString("suggestion"))
        assertTrue(activity.isFeedbackSubmitted)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.item_uasge_enjoy_item_submit)!!.visibility)
    }

    @Test
    fun rateNowOpensTheRating() {
        MemStore.app = RuntimeEnvironment.getApplication()
        MemStore.context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(DisconnectInfoActivity::class.java).setup().get()
        // "No" shows the rate-now choice, and clicking it is expected to add the dialog under the
        // tag "RatingDialog1".
        activity.findViewById<View>(R.id.no_layout)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.item_uasge_enjoy_item_ratenow)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((activity.supportFragmentManager.findFragmentByTag("RatingDialog1") as RatingDialog).dialog!!.isShowing)
    }
}
