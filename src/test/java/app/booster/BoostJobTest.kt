package app.booster

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import app.dialog.stylish.StylishDialog
import app.vpn2.BaseVpnService
import app.vpn3.VpnRepository
import com.google.android.gms.ads.AdActivity
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.gamebooster.disconnectview.activity.DisconnectInfoActivity
import com.miderex.gamebooster.home.activity.MainActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import launcher.Host
import localserver.LocalServer
import localserver.LogRoutes
import localserver.PublicHosts
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService

/**
 * Boost and stop from the home screen, through the VPN SDK to the stand-ins: the server list of the local server,
 * the QoS test and ss-local against each proxy's ss-server, the tunnel, the notification; a change of server;
 * then the usage report and the logs on the log server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class BoostJobTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun servers() {
            server = LocalServer(8080, File("target/local-server")).start()
            PublicHosts.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServers() = server.stop()
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Passes real time (the SDK's threads need it) with the main looper following, as the device does. */
    private fun waitFor(what: String, rounds: Int = 600, check: () -> Boolean) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            // the system's part: the services the app starts
            generateSequence { shadowOf(app).nextStartedService }.forEach { Host.service(it)?.onStartCommand(it, 0, 1) }
            if (check()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for $what")
    }

    @Test
    fun boostConnectsShowsPingAndLossChangesServerAndStopShowsTheUsageReport() {
        // the system's part: the user gave the VPN consent, the start-up provider is created with the process
        ShadowVpnService.setPrepareResult(null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the home screen") { home.findViewById<View>(R.id.siv_boost_now) != null }

        home.findViewById<View>(R.id.siv_boost_now).performClick()
        waitFor("the boost") { BoosterManager.instance.isStarted() }
        assertEquals(2, VpnRepository.instance!!.getServiceMode())
        waitFor("the ping") { home.findViewById<TextView>(R.id.tv_ping_content).text.endsWith("ms") }
        assertEquals("0%", home.findViewById<TextView>(R.id.tv_packet_loss_content).text.toString())
        // the boost's ongoing notification, with the app's own views
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor("the notification") {
            notifications.getNotification(BaseVpnService.ONGOING_NOTIFICATION_ID)?.contentView != null
        }

        // change server while boosting: Tokyo (city 2 of the local server's list) is connected instead
        GlobalScope.launch(Dispatchers.Main) {
            BoosterManager.instance.changeServer(app.packageName, ConnectionConfig.Builder(3).city(2).build())
        }
        waitFor("the new server") {
            VpnRepository.instance!!.currentServer?.cityName == "Tokyo" && BoosterManager.instance.isStarted() &&
                VpnRepository.instance!!.getServiceMode() == 2
        }

        val fragment = home.supportFragmentManager.findFragmentByTag("HomeFragment")!!
        home.findViewById<View>(R.id.siv_stop_boost).performClick()
        var confirm: View? = null
        waitFor("the stop dialog") {
            confirm = (fragment.childFragmentManager.findFragmentByTag("StylishDialog2") as? StylishDialog)
                ?.dialog?.findViewById(R.id.tv_got_it)
            confirm != null
        }
        confirm!!.performClick()
        var report: Intent? = null
        waitFor("the stop and the report") {
            val next = shadowOf(app).nextStartedActivity
            when (next?.component?.className) {
                // the interstitial, where one has loaded: the user closes it
                AdActivity::class.java.name ->
                    Robolectric.buildActivity(AdActivity::class.java, next).setup().pause().stop().destroy()
                DisconnectInfoActivity::class.java.name -> report = next
            }
            report != null && VpnRepository.instance!!.getServiceMode() == 0
        }
        // the boost's logs reach the log server: the connect-start record of the change of server and the
        // disconnect record of the user's stop (the upload loop may be in its longest wait, 64 s)
        waitFor("the logs", rounds = 1200) { LogRoutes.logs(server).map { it.type }.containsAll(listOf("cstart", "disc")) }
    }
}
