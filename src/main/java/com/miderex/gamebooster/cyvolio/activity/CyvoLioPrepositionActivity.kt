/*
 * Loads the game's config, builds the setting list twice, once in full and once cut to its first
 * two entries plus a customize row, and shows the short list through GfxSettingAdapter2. A
 * main-thread coroutine runs CodeDataInitializer and only then sets loadingState, so the load
 * observer waits for that setup. The save button, guarded by saveInProgress, sets refreshing;
 * PubgTool's static callbacks, installed in onResume, clear the guard and show the outcome. A
 * successful result for settingsRequestCode closes this screen, and onDestroy cancels the setup
 * job and removes the callbacks it still owns.
 */
package com.miderex.gamebooster.cyvolio.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.config.writer.PermissionHelper
import app.config.writer.PubgTool
import app.cyvolio.preference.CyvoLioPreference
import app.cyvolio.preposition.CodeDataInitializer
import app.dialog.stylish.StylishDialog
import app.feedback.fragment.LoadingFragment
import app.gfx.adapter.GfxSettingAdapter2
import app.state.StateViewModel
import com.miderex.gamebooster.cyvolio.databean.GfxSetting
import com.miderex.gamebooster.cyvolio.databean.PubgSettingDataBean
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.GfxPrepositionCallback

/**
 * The graphics tool's first screen: the presets (smooth, high FPS) and the way to the custom
 * settings (CyvoLioActivity). GfxPrepositionCallback does its work: 0 loads the saved choice, 1
 * opens the custom screen, 2 saves the chosen preset into the game's UserCustom.ini.
 */
class CyvoLioPrepositionActivity : BaseActivity() {

    @JvmField var pubgPackageName: String? = null
    /**
     * Only a RESULT_OK for this code in onActivityResult finishes this screen.
     */
    @JvmField val settingsRequestCode = 7466

    /** Every setting (the presets first, at the same positions as in gfxSettingPrepositionList). */
    @JvmField var gfxSettingList: MutableList<GfxSetting> = mutableListOf()
    /**
     * The short list the adapter shows: positions 0 and 1 are presets and position 2 is the
     * customize row.
     */
    @JvmField var gfxSettingPrepositionList: MutableList<GfxSetting> = mutableListOf()
    lateinit var cyvoLioAdapter: GfxSettingAdapter2
    @JvmField var loadingDialog: LoadingFragment? = null
    /**
     * Set by the save tap and cleared only by the PubgTool callbacks, so a second tap during a
     * save is ignored.
     */
    @JvmField val saveInProgress = AtomicBoolean(false)

    @JvmField var pubgProtoDataBean = PubgSettingDataBean()
    @JvmField var resolutionText = ""
    @JvmField var resolutionKeyText = ""
    @JvmField var graphicsText = ""
    @JvmField var fpsText = ""
    @JvmField var pendingMessage = ""
    @JvmField var settingLabels = HashMap<String, String>()
    @JvmField var settingValues = HashMap<String, String>()
    @JvmField var settingDefaults = HashMap<String, String>()

    private lateinit var viewModel: StateViewModel
    private var initJob: Job? = null
    // The callback this screen set, so that onDestroy clears the callbacks only while they are its own.
    private var ownResult: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun getPubgProtoDataBean(activity: CyvoLioPrepositionActivity) = activity.pubgProtoDataBean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cyvolio_preposition)
        CyvoLioPreference.context = applicationContext
        pubgPackageName = intent.getStringExtra("pubgPackageName")
        val tool = PubgTool.instance
        // Runs before the lists are built; a missing package name is passed as an empty string.
        tool.loadGameConfig(this, pubgPackageName.orEmpty())
        gfxSettingList = tool.buildGfxSettings(this, true).toMutableList()
        // take(2) keeps the first two entries; with fewer it keeps all there are, and the
        // customize row then moves up.
        gfxSettingPrepositionList = tool.buildGfxSettings(this, true).take(2).toMutableList()
        gfxSettingPrepositionList.add(
            GfxSetting(getString(R.string.gfx_customize), getString(R.string.gfx_customize_info), GfxSetting.CUSTOMIZE, null)
        )

        viewModel = ViewModelProvider(this).get(StateViewModel::class.java)
        cyvoLioAdapter = GfxSettingAdapter2(this, gfxSettingPrepositionList, viewModel, this)
        val recyclerView: RecyclerView = ActivityCompat.requireViewById(this, R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = cyvoLioAdapter
        viewModel.loadingState.observe(this, GfxPrepositionCallback<Boolean>(0, this))
        viewModel.connectionState.observe(this, GfxPrepositionCallback<Boolean>(1, this))
        viewModel.refreshing.observe(this, GfxPrepositionCallback<Boolean>(2, this))
        ActivityCompat.requireViewById<View>(this, R.id.gfx_save).setOnClickListener {
            if (saveInProgress.compareAndSet(false, true)) viewModel.refreshing.value = true
        }

        // Read here on the main thread and passed in, so the initializer gets the height in
        // pixels.
        val itemHeight = resources.getDimension(R.dimen.gft_tool_setting_item_height)
        // GlobalScope is not bound to this activity, which is why the job is kept and cancelled in
        // onDestroy; Dispatchers.Main keeps the initializer and the setValue below on the main
        // thread, which setValue needs.
        initJob = GlobalScope.launch(Dispatchers.Main) {
            CodeDataInitializer(this@CyvoLioPrepositionActivity, itemHeight).initialize()
            // Reached only after initialize returns; if the job is cancelled first, loadingState
            // is never set and the load observer never runs.
            viewModel.loadingState.value = true
        }
    }

    override fun onResume() {
        super.onResume()
        // The write reports here, in the tool's dialogs; the screen stays with the choice shown.
        PubgTool.onResult = {
            loadingDialog?.dismissAllowingStateLoss()
            saveInProgress.set(false)
            StylishDialog.showSaveSuccess(supportFragmentManager, null, null)
        }
        PubgTool.onDelayedDone = {
            loadingDialog?.dismissAllowingStateLoss()
            saveInProgress.set(false)
            StylishDialog.showSaveFailed(supportFragmentManager, null, null)
        }
        ownResult = PubgTool.onResult
    }

    /** A preset chooses these positions in the graphics and FPS lists. */
    fun selectSettingItems(graphics: Int, fps: Int) {
        gfxSettingList.firstOrNull { it.type == GfxSetting.GRAPHICS }?.settingList
            ?.forEachIndexed { i, item -> item.select = i == graphics }
        gfxSettingList.firstOrNull { it.type == GfxSetting.FPS }?.settingList
            ?.forEachIndexed { i, item -> item.select = i == fps }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Handled only for request code 7464, a successful result and a returned uri; the read and
        // write grant is made persistable, then the game config is loaded again with it.
        if (requestCode == 7464 && resultCode == RESULT_OK && uri != null) {
            contentResolver.takePersistableUriPermission(
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            PubgTool.instance.loadGameConfig(this, pubgPackageName.orEmpty())
        } else if (requestCode == settingsRequestCode && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onDestroy() {
        // Cancelled first, so the coroutine does not set loadingState on a destroyed screen.
        initJob?.cancel()
        initJob = null
        // Another screen may have installed its own callbacks after this one's onResume; comparing
        // identities leaves those in place.
        if (PubgTool.onResult === ownResult) {
            PubgTool.onResult = null
            PubgTool.onDelayedDone = null
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }
}
