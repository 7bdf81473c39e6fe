/*
 * Runs the tool's two screens under Robolectric. GameStorage.setUp supplies the installed game,
 * its ini file and the documents provider before each screen opens. The screens do part of their
 * work off the main thread, so every step waits through GameStorage.await, which also advances the
 * main looper, for something visible before the next tap: a filled list, a bound view holder or an
 * added dialog fragment. openCustomScreen and choose make the taps a user makes. The checks then
 * read the written file back and the selection a fresh screen shows.
 */
package app.config.writer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.cyvolio.activity.CyvoLioActivity
import com.miderex.gamebooster.cyvolio.activity.CyvoLioPrepositionActivity
import com.miderex.gamebooster.cyvolio.databean.GfxSetting
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The graphics tool as the user meets it: the first screen asks for the Android/data grant, reads
 * the game's UserCustom.ini, the custom screen writes the chosen settings into it and shows the
 * choice again when it is opened anew. The game's lines are encoded: each is a prefix of
 * GraphicsConfig followed by the value's characters, as the tool's own tables build them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class GfxToolTest {
    /**
     * The package handed to setUp and passed to each screen as "pubgPackageName"; the third test
     * never installs it.
     */
    private val pkg = "com.tencent.ig"
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Its first two lines form the user section and the rest, from index 2, the backup section;
     * the first test slices it at those indices.
     */
    private val file = GameStorage.sampleFile

    /**
     * setup() runs the screen through create, start and resume, so whatever it does on opening
     * (the grant request, the not-installed toast) has happened by the time it returns.
     */
    private fun openFirstScreen(): CyvoLioPrepositionActivity {
        val intent = Intent(app, CyvoLioPrepositionActivity::class.java).putExtra("pubgPackageName", pkg)
        return Robolectric.buildActivity(CyvoLioPrepositionActivity::class.java, intent).setup().get()
    }

    /**
     * Builds the custom screen from the very intent the first screen started for a result, so it
     * gets whatever extras that screen put in.
     */
    private fun openCustomScreen(first: Activity): CyvoLioActivity {
        val started = shadowOf(first).nextStartedActivityForResult
        assertEquals(CyvoLioActivity::class.java.name, started.intent.component!!.className)
        return Robolectric.buildActivity(CyvoLioActivity::class.java, started.intent).setup().get()
    }

    @Test
    fun chosenSettingsAreWrittenIntoTheGamesFileAndShownAgain() {
        // No grant is taken here, so the first screen is expected to ask for one through the
        // picker.
        GameStorage.setUp(app, pkg, file)
        val first = openFirstScreen()

        // The folder picker for Android/data, answered with the user's grant.
        val picker = shadowOf(first).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        // receiveResult below finds the request code by the picker's intent, so the answer reaches
        // the screen's result handling under this code.
        assertEquals(7464, picker.requestCode)
        shadowOf(first).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse(GameStorage.TREE)))
        // PubgTool is reached through its single instance; the read fills backUpList off the main
        // thread, so the check waits on it.
        val tool = PubgTool.instance
        GameStorage.await("the game's file read") { tool.backUpList.isNotEmpty() }
        // The user section ends where the "[BackUp DeviceProfile]" line starts, so it holds
        // exactly the first two lines.
        assertEquals(file.subList(0, 2), tool.userCustomList)

        // "Customize" opens the screen of every setting.
        val rows = first.requireViewById<RecyclerView>(R.id.recyclerView)
        // Position 2 is tapped twice: first its title_layout, then, once the row is bound again,
        // its item_layout. The second tap starts the custom screen for a result.
        GameStorage.await("the presets") { rows.findViewHolderForAdapterPosition(2) != null }
        rows.findViewHolderForAdapterPosition(2)!!.itemView.requireViewById<View>(R.id.title_layout).performClick()
        GameStorage.await("the customize row") { rows.findViewHolderForAdapterPosition(2) != null }
        rows.findViewHolderForAdapterPosition(2)!!.itemView.requireViewById<View>(R.id.item_layout).performClick()
        val custom = openCustomScreen(first)

        // FPS 60 and anti-aliasing 4X, chosen in their lists, then saved.
        choose(custom, GfxSetting.FPS, 3)
        choose(custom, GfxSetting.ANTIALISING, 3)
        custom.requireViewById<View>(R.id.gfx_save).performClick()
        // The dialog with this tag is added once saving is done; the file is read only after that.
        GameStorage.await("the saved dialog") { custom.supportFragmentManager.findFragmentByTag("StylishDialog11") != null }

        val written = GameStorage.iniFile(pkg).readText()
        assertTrue(written.endsWith("\r\n"))
        // Dropping the final CRLF before splitting keeps an empty last element out, e.g.
        // "a\r\nb\r\n" gives ["a", "b"].
        val lines = written.removeSuffix("\r\n").split("\r\n")
        val backupAt = lines.indexOf("[BackUp DeviceProfile]")
        val userLines = lines.subList(0, backupAt)
        // The backup section comes back line for line; if the header were missing, indexOf would
        // give -1 and subList would throw.
        assertEquals(file.subList(2, file.size), lines.subList(backupAt, lines.size))
        // The encoded lines expected for the two chosen options; they are compared as whole
        // strings.
        assertTrue(userLines.contains("+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444F49"))
        assertTrue(userLines.contains("+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444F49"))
        assertTrue(userLines.contains("+CVars=0B573418013817100A160D0B160900444D"))
        // The user section's old line is replaced, not kept beside the new ones.
        assertFalse(userLines.contains(file[1]))

        // Opened anew, the custom screen shows the choice kept in pubg.pb.
        val again = Robolectric.buildActivity(CyvoLioActivity::class.java,
            Intent(app, CyvoLioActivity::class.java).putExtra("pubgPackageName", pkg)).setup().get()
        // This screen is built from a plain intent, not from the first screen, so the selection
        // can only come from what the save stored; polling covers the load off the main thread.
        GameStorage.await("the kept choice") { selected(again, GfxSetting.FPS) == 3 }
        assertEquals(3, selected(again, GfxSetting.ANTIALISING))
    }

    @Test
    fun withoutTheGamesFileTheToolSaysSoAndWritesNothing() {
        GameStorage.setUp(app, pkg, null)
        // With the grant already taken, the first screen goes on without the picker.
        GameStorage.grantTree(app)
        val first = openFirstScreen()
        first.requireViewById<View>(R.id.gfx_save).performClick()
        GameStorage.await("the failure dialog") { first.supportFragmentManager.findFragmentByTag("StylishDialog12") != null }
        // Saving without the game's file does not create it; setUp made only its directory.
        assertFalse(GameStorage.iniFile(pkg).exists())
    }

    @Test
    fun aGameThatIsNotInstalledGetsTheToolsAnswer() {
        // Nothing is installed under pkg here, and the toast is already shown once setup()
        // returns.
        openFirstScreen()
        assertEquals(app.getString(R.string.not_game), ShadowToast.getTextOfLatestToast())
    }

    /**
     * first throws when the screen has no setting of that type.
     */
    private fun setting(activity: CyvoLioActivity, type: Int) = activity.gfxSettingList.first { it.type == type }

    /**
     * Gives -1 while no option is selected, so the await in the first test keeps polling until the
     * index reaches 3.
     */
    private fun selected(activity: CyvoLioActivity, type: Int) = setting(activity, type).settingList!!.indexOfFirst { it.select }

    /** Opens the setting's row and taps the option, as the user does. */
    private fun choose(activity: CyvoLioActivity, type: Int, option: Int) {
        val rows = activity.requireViewById<RecyclerView>(R.id.recyclerView)
        val position = activity.gfxSettingList.indexOf(setting(activity, type))
        // Scrolling makes the row bind; its view holder exists only after the looper lays it out,
        // hence the wait.
        rows.scrollToPosition(position)
        GameStorage.await("the row") { rows.findViewHolderForAdapterPosition(position) != null }
        val row = rows.findViewHolderForAdapterPosition(position)!!.itemView
        // Tapping the row opens its own nested list of options, which binds later, hence the
        // second wait.
        row.requireViewById<View>(R.id.item_layout).performClick()
        GameStorage.await("the options") {
            row.requireViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(option) != null
        }
        val item = row.requireViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(option)!!.itemView
        item.requireViewById<View>(R.id.setting_item).performClick()
        // After the tap, the row's title shows the picked option's name, checked against the
        // screen's own list.
        assertEquals(setting(activity, type).settingList!![option].name, row.requireViewById<TextView>(R.id.item_name).text)
    }
}
