package app.analysis

import app.analysis2.AnalysisRepository as AppAnalysisRepository
import app.analysis2.BuryPoint
import app.connection.AppConfigStore
import app.logconfig.builder.LogSettings
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.sdk.analysis.model.LogConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import localserver.LogRoutes
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The SDK's connection logs: the stats config, sampling, the log database and the upload to the log server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class LogUploadTest {
    private fun waitFor(timeoutMillis: Long = 60_000, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!check() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(check())
    }

    /** A local server, which the remote config's setting [key] points at (its [path]). */
    private fun serverAsSetting(key: String, path: String): LocalServer {
        val server = LocalServer(0, null).start()
        (RuntimeEnvironment.getApplication() as TryBoosterApp).setRemoteDefault(key, "http://127.0.0.1:${server.port()}$path")
        return server
    }

    @Test
    fun aBoostsConnectStartLogIsSampledStoredAndUploaded() {
        val server = serverAsSetting("stats_url", "/")
        val repo = AnalysisRepository.getInstance()
        runBlocking { repo.preload() }
        assertEquals("http://127.0.0.1:${server.port()}/stats", AppConfigStore.getLogConfig().host)

        // The connect-start record, filled by the tasks a boost and its server change run.
        val logger = repo.getConnectStartLogger()
        startTask()
        waitFor { LogSettings.ignoredHash.isNotEmpty() && logger.tag == LogSettings.ignoredHash }
        ConnectCountTask(3).run()
        onConfigTimeStampTask(1234L)
        ConnectApiTask(1).run()
        ConnectStrategyTask(0).run()
        waitFor { logger.entries.size == 5 }
        onConnectStartEndTask()

        waitFor { LogRoutes.logs(server).any { it.type == "cstart" } }
        val block = JSONObject(LogRoutes.logs(server).first { it.type == "cstart" }.block)
        assertEquals(LogSettings.ignoredHash, block.getString("u"))
        assertEquals(3, block.getInt("cc"))
        assertEquals(1234L, block.getLong("ts"))
        // Sent rows leave the database.
        waitFor { runBlocking(Dispatchers.IO) { AnalysisRepository.DatabaseProvider().dao().loadLogs(10) }.none { it.type == "connectStart" } }
        server.stop()
    }

    @Test
    fun anAdClickIsStoredInTheAppsLogTableAndUploadedToTheLogServer() {
        val server = serverAsSetting("base_log_url", "/log")
        BuryPoint.admobClick("ad-1")
        // the upload loop may be in its longest wait (64 s) when the row comes
        waitFor(90_000) { LogRoutes.logs(server).any { it.type == "adclk" } }
        assertEquals("ad-1", JSONObject(LogRoutes.logs(server).first { it.type == "adclk" }.block).getString("adid"))
        // Sent rows leave the table.
        val table = AppAnalysisRepository.getInstance().database.appDao()
        waitFor { runBlocking(Dispatchers.IO) { table.getLatest(10)!! }.none { it.type == "admobClick" && "/${server.port()}/" in "${it.url}" } }
        server.stop()
    }

    @Test
    fun eachLogTypeIsSampledByItsShareOfDevices() {
        val repo = AnalysisRepository.getInstance()
        AppConfigStore.setLogConfig(LogConfig(null, null))
        assertFalse(LogSamplingCheck(repo, "connOverview")())
        // Shares out of 10000: every device's bucket is below 10000, none is below -1.
        AppConfigStore.setLogConfig(LogConfig(null, LogConfig.SampleConfig(10000, -1, 10000, 10000, 10000, 10000)))
        assertTrue(LogSamplingCheck(repo, "connOverview")())
        assertFalse(LogSamplingCheck(repo, "disconnect")())
        assertThrows(IllegalArgumentException::class.java) { LogSamplingCheck(repo, "other")() }
    }
}
