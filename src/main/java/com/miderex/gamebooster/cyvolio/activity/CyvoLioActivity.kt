/*
 * Builds the full graphics setting list, shows it through GfxSettingAdapter and ties loading and
 * saving to StateViewModel LiveData. onCreate registers the observers, then sets loadingState, so
 * the load step runs once the activity is started; the save button sets refreshing, guarded by the
 * saving flag so repeated taps start a single save. onResume installs PubgTool's two static
 * callbacks, which close the loading fragment and clear the flag, and onDestroy removes them only
 * while this screen still owns them.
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
import app.cyvolio.preposition.ActivityHolder
import app.cyvolio.preposition.KillAndFinishAction
import app.cyvolio.preposition.ScrollToPositionObserver
import app.dialog.stylish.StylishDialog
import app.feedback.fragment.LoadingFragment
import app.gfx.adapter.GfxSettingAdapter
import app.state.StateViewModel
import com.miderex.gamebooster.cyvolio.databean.GfxSetting
import com.miderex.gamebooster.cyvolio.databean.PubgSettingDataBean
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.GfxSaveCallback

/**
 * The graphics tool's custom screen: every setting of the game with its options. GfxSaveCallback
 * does its work: 0 shows the saved choice, 1 writes the chosen settings into the game's
 * UserCustom.ini.
 */
class CyvoLioActivity : BaseActivity() {

    @JvmField var pubgPackageName: String? = null
    @JvmField var gfxSettingList: MutableList<GfxSetting> = mutableListOf()
    lateinit var cyvoLioAdapter: GfxSettingAdapter
    @JvmField var loadingFragment: LoadingFragment? = null
    /**
     * Set by the save tap and cleared only by the PubgTool callbacks; until one of them runs,
     * further taps do nothing.
     */
    @JvmField val saving = AtomicBoolean(false)
    // The callback this screen set, so that onDestroy clears the callbacks only while they are its own.
    private var ownResult: (() -> Unit)? = null

    @JvmField var pubgProtoDataBean = PubgSettingDataBean()
    @JvmField var resolutionCode = ""
    @JvmField var qualityCvars = HashMap<String, String>()
    @JvmField var fpsCvars = HashMap<String, String>()
    @JvmField var styleCvars = HashMap<String, String>()
    @JvmField var antiAliasCode = ""
    @JvmField var renderingCode = ""
    @JvmField var textureCode = ""
    @JvmField var effectsCode = ""

    private lateinit var viewModel: StateViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cyvolio)
        // The application context goes into the static holder, so it does not keep this activity
        // alive.
        CyvoLioPreference.context = applicationContext
        pubgPackageName = intent.getStringExtra("pubgPackageName")
        // A mutable copy, since the adapter below is handed this list.
        gfxSettingList = PubgTool.instance.buildGfxSettings(this, false).toMutableList()

        viewModel = ViewModelProvider(this).get(StateViewModel::class.java)
        cyvoLioAdapter = GfxSettingAdapter(this, gfxSettingList, viewModel, this)
        val recyclerView: RecyclerView = ActivityCompat.requireViewById(this, R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = cyvoLioAdapter
        viewModel.loadingState.observe(this, GfxSaveCallback<Boolean>(0, this))
        viewModel.refreshing.observe(this, GfxSaveCallback<Boolean>(1, this))
        viewModel.sizeEvent.observe(this, ScrollToPositionObserver(this))
        ActivityCompat.requireViewById<View>(this, R.id.gfx_save).setOnClickListener {
            // compareAndSet lets only the first tap through: a second tap while saving sees true
            // and is ignored.
            if (saving.compareAndSet(false, true)) viewModel.refreshing.value = true
        }
        // Set after the observers are registered; LiveData delivers it once the activity is
        // started.
        viewModel.loadingState.value = true
    }

    override fun onResume() {
        super.onResume()
        // Written: its dialog's button ends the game's processes, so that it reads the file anew,
        // and closes this screen with the first one. Nothing written: the failure dialog.
        PubgTool.onResult = {
            loadingFragment?.dismissAllowingStateLoss()
            saving.set(false)
            StylishDialog.showSaveSuccess(supportFragmentManager, KillAndFinishAction(ActivityHolder(this)), null)
        }
        PubgTool.onDelayedDone = {
            loadingFragment?.dismissAllowingStateLoss()
            saving.set(false)
            StylishDialog.showSaveFailed(supportFragmentManager, null, null)
        }
        // Kept for the identity check in onDestroy.
        ownResult = PubgTool.onResult
    }

    override fun onDestroy() {
        // The first screen resumes, and sets its own callbacks, before this one is destroyed.
        if (PubgTool.onResult === ownResult) {
            // Both callbacks are cleared together, since onResume sets them together.
            PubgTool.onResult = null
            PubgTool.onDelayedDone = null
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Handled only for request code 7464, a successful result and a returned uri; the read and
        // write grant is made persistable so access lasts beyond this process, and the game config
        // is loaded again with it.
        if (requestCode == 7464 && resultCode == RESULT_OK && uri != null) {
            contentResolver.takePersistableUriPermission(
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            // A missing package name is passed as an empty string.
            PubgTool.instance.loadGameConfig(this, pubgPackageName.orEmpty())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results go to PermissionHelper with this activity.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }
}
