/*
 * Calls PubgTool's instance directly, without the screens. load writes the given lines through
 * GameStorage, takes the grant and starts loadGameConfig. Each test then waits for backUpList to
 * fill before writing or resolving, except the last, whose file has no sections. The tool reports
 * through two static callbacks that @Before points at counters: writes are awaited through
 * onResult, and the last test waits on onDelayedDone while expecting onResult never to fire.
 */
package app.config.writer

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.cyvolio.preference.CyvoLioPreference
import com.miderex.gamebooster.TryBoosterApp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules of the game's UserCustom.ini as PubgTool reads and writes it (the plain lines of
 * com.tencent.iglite): the two sections, a line replaced where it holds the setting's command and
 * added where none does, the backup section written after the user's, each line ending in CRLF,
 * "Default" taking the backup's line, and a file without its sections left alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class UserCustomFileRulesTest {
    private val pkg = "com.tencent.iglite"
    private val app: Application = RuntimeEnvironment.getApplication()
    private val tool = PubgTool.instance
    private var delayedDone = 0
    private var written = 0

    private val user = listOf(
        "[UserCustom DeviceProfile]",
        "+CVars=r.UserQualitySetting=1",
        "+CVars=r.PUBGDeviceFPSLow=30",
    )
    /**
     * Its values differ from the user section's (quality 2 against 1, FPSLow 40 against 30), so
     * each check tells which section a line came from.
     */
    private val backup = listOf(
        "[BackUp DeviceProfile]",
        "+CVars=r.MobileContentScaleFactor=1.20",
        "+CVars=r.UserQualitySetting=2",
        "+CVars=r.PUBGDeviceFPSLow=40",
        "+CVars=r.PUBGDeviceFPSMid=40",
        "+CVars=r.PUBGDeviceFPSHigh=40",
        "+CVars=r.PUBGDeviceFPSHDR=40",
        "+CVars=r.MaxAnisotropy=2",
        "+CVars=r.MaterialQualityLevel=1",
        "+CVars=r.Streaming.PoolSize=200",
        "+CVars=r.ParticleLODBias=1",
    )

    @Before
    fun callbacks() {
        // The preference store gets the application context before any tool call in these tests.
        CyvoLioPreference.context = app
        PubgTool.onResult = { written++ }
        PubgTool.onDelayedDone = { delayedDone++ }
    }

    private fun load(lines: List<String>) {
        GameStorage.setUp(app, pkg, lines)
        GameStorage.grantTree(app)
        tool.loadGameConfig(app, pkg)
    }

    @Test
    fun writeReplacesTheCommandsLineAddsTheMissingOneAndEndsEachLineInCrlf() {
        load(user + backup)
        GameStorage.await("the file read") { tool.backUpList.isNotEmpty() }
        assertEquals(user, tool.userCustomList)
        assertEquals(backup, tool.backUpList)

        // Three cases in one write. FPSLow exists in the user section, so 30 becomes 60.
        // MaxAnisotropy is absent there, so its line is added at the section's end. The empty
        // string for the quality key leaves UserQualitySetting=1 as it was.
        tool.applyUserCustom(app, hashMapOf(
            GraphicsConfig.fpsLowKey to "+CVars=r.PUBGDeviceFPSLow=60",
            GraphicsConfig.maxAnisotropyKey to "+CVars=r.MaxAnisotropy=4",
            GraphicsConfig.userQualityKey to ""))
        GameStorage.await("the write") { written == 1 }

        val expected = listOf(
            "[UserCustom DeviceProfile]",
            "+CVars=r.UserQualitySetting=1",
            "+CVars=r.PUBGDeviceFPSLow=60",
            "+CVars=r.MaxAnisotropy=4",
        ) + backup
        // Every line, the last one included, ends in CRLF, and the backup follows unchanged.
        assertEquals(expected.joinToString("") { it + "\r\n" }, GameStorage.iniFile(pkg).readText())
    }

    @Test
    fun backupAboveTheUserSectionIsReadAndWrittenAfterIt() {
        // The sections are found by their headers, not by order.
        load(backup + user)
        GameStorage.await("the file read") { tool.backUpList.isNotEmpty() }
        assertEquals(backup, tool.backUpList)
        assertEquals(user, tool.userCustomList)

        // The user's FPSLow 30 becomes 40 even though the backup already holds 40; the write
        // always puts the user section first.
        tool.applyUserCustom(app, hashMapOf(GraphicsConfig.fpsLowKey to "+CVars=r.PUBGDeviceFPSLow=40"))
        GameStorage.await("the write") { written == 1 }
        assertEquals((listOf(user[0], user[1], "+CVars=r.PUBGDeviceFPSLow=40") + backup).joinToString("") { it + "\r\n" },
            GameStorage.iniFile(pkg).readText())
    }

    @Test
    fun defaultTakesEachSettingsLineFromTheBackup() {
        load(user + backup)
        GameStorage.await("the file read") { tool.backUpList.isNotEmpty() }
        // For "Default" each resolver returns the backup's line for its command, e.g.
        // MaxAnisotropy=2 for CPU.
        assertEquals("+CVars=r.MobileContentScaleFactor=1.20", tool.resolveResolutionCode("Default"))
        assertEquals("+CVars=r.MaxAnisotropy=2", tool.resolveCpuCode("Default"))
        assertEquals("+CVars=r.MaterialQualityLevel=1", tool.resolveRenderingCode("Default"))
        assertEquals("+CVars=r.Streaming.PoolSize=200", tool.resolveTextureCode("Default"))
        assertEquals("+CVars=r.ParticleLODBias=1", tool.resolveEffectsCode("Default"))
        // buildFpsCvars returns a map keyed by GraphicsConfig's keys; for "Default" it is non-null
        // and takes the HDR line from the backup.
        assertEquals("+CVars=r.PUBGDeviceFPSHDR=40", tool.buildFpsCvars(app, "Default")!![GraphicsConfig.fpsHdrKey])
    }

    @Test
    fun aChosenEffectsOptionTakesItsPlainLine() {
        load(user + backup)
        GameStorage.await("the file read") { tool.backUpList.isNotEmpty() }
        // A named option gives its own line (bias 2), not the backup's bias 1.
        assertEquals("+CVars=r.ParticleLODBias=2", tool.resolveEffectsCode("Low"))
    }

    @Test
    fun aFileWithoutItsSectionsIsLeftAsItIs() {
        val lines = listOf("+CVars=r.PUBGDeviceFPSLow=30", "+CVars=r.MaxAnisotropy=2")
        load(lines)
        tool.applyUserCustom(app, hashMapOf(GraphicsConfig.fpsLowKey to "+CVars=r.PUBGDeviceFPSLow=60"))
        // With no section headers the tool answers through onDelayedDone, never counts a write,
        // and the file stays byte for byte the same.
        GameStorage.await("the tool's answer") { delayedDone == 1 }
        assertEquals(0, written)
        assertEquals(lines.joinToString("") { it + "\r\n" }, GameStorage.iniFile(pkg).readText())
    }
}
