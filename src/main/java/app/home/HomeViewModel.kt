/*
 * Holds home-screen state and turns it into booster actions. The selected game, connectionMode and
 * region choice feed buildConnectionConfig, whose result realBoost and changeServerCoroutine hand
 * to BoosterManager; realBoost first resets the shared BoostRecord. Progress arriving on
 * boostSource is relayed to boostState, which follows an error quad with a default one.
 * openUpgrade sends the user to a store listing or download link, and boostIfIdle runs its
 * callback only while no connection is in progress.
 */
package app.home

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.miderex.gamebooster.datasource.proto.AppProto
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import com.miderex.gamebooster.datasource.upgrade.UpgradeInfo
import com.miderex.sdk.connection.ConnectionConfig
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.ads.AdsRepository
import app.ads.CoroutineUtils
import app.booster.BoosterManager
import app.datasource.MemStore
import app.datasource.Quad
import app.disconnect.BoostRecord
import app.home.anim.showToastCoroutine
import app.home.anim.ToastJobHolder
import app.datasource.preference.keys.PreferencesKeys
import app.preference.mode.GameModePreference

class HomeViewModel(context: Application) : AndroidViewModel(context) {
    /**
     * Starts at -1; buildConnectionConfig reads selectedRegion only when this is 0 and
     * MemStore.currentRegion otherwise, and realBoost passes it to BoosterManager as vpnState.
     */
    var connectionMode = -1
    var upgradeInfo: UpgradeInfo? = null
    /**
     * Placeholder entry for no chosen game; it carries this app's own package name and an add-game
     * icon, matching the fallback package used when selectedGame is empty.
     */
    val noneGame = AppProto.newBuilder().let {
        val components = MemStore
        it.name = components.context.getString(R.string.home_title_none)
        it.packageName = components.context.packageName
        it.iconResourceId = R.drawable.ic_home_add_game
        return@let it.build()
    }
    val games = arrayListOf<AppProto>()
    val selectedGame = MutableLiveData<AppProto>()
    var state = 1
    var currentRegion: RegionItemProto? = null
    var selectedRegion: RegionItemProto? = null
    /**
     * Raw progress updates; the fourth component is the state code that boostState inspects.
     */
    val boostSource = MediatorLiveData<Quad<Int, Long, Long, Int>>()
    val boostState = MediatorLiveData<Quad<Int, Long, Long, Int>>().also {
        it.addSource(boostSource) { pair ->
            // An error state (3) is shown once, then the default state is posted.
            if (pair.fourth == 3) {
                it.value = pair
                // The error quad is set synchronously first, so observers receive it before the
                // queued default replaces it on a later main-loop pass.
                it.postValue(defaultBoostState)
            } else {
                it.value = pair
            }
        }
    }
    val boosting = MutableLiveData<Boolean>()
    val connecting = MutableLiveData<Boolean>()
    val stopping = MutableLiveData<Boolean>()
    /**
     * Cleared by StopBoostListener once the ad is dismissed.
     */
    var boostDialog: app.ads.AdRequest? = null

    /**
     * Only persists the mode in the background through GameModePreference; connectionMode is not
     * changed here.
     */
    fun setRegion(mode: Int) {
        GlobalScope.launch(MemStore.ioDispatcher) {
            GameModePreference.updateGameMode(mode)
        }
    }

    fun openUpgrade(context: Context) {
        // Listing id is upgradeInfo.gp when non-empty, otherwise this app's package name.
        val packageName = if (TextUtils.isEmpty(upgradeInfo?.gp)) {
            MemStore.context.packageName
        } else {
            upgradeInfo?.gp
        }
        if (!TextUtils.isEmpty(packageName)) {
            val url = upgradeInfo?.apkLink
            var orVendor = false
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            // Searches the handlers of the market intent for the Play Store app and, if present,
            // pins the intent to it so no chooser appears.
            val infos = context.packageManager.queryIntentActivities(intent, 0)
            for (info in infos) {
                if (info.activityInfo.applicationInfo.packageName == "com.android.vending") {
                    val activityInfo = info.activityInfo
                    val component =
                        ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.component = component
                    context.startActivity(intent);
                    orVendor = true
                    break
                }
            }
            // No Play Store handler was found: open apkLink in a browser when it is set, otherwise
            // the web store page for the same id.
            if (!orVendor) {
                if (!TextUtils.isEmpty(url)) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } else {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
                        )
                    )
                }
            }
        } else if (!TextUtils.isEmpty(upgradeInfo?.apkLink)) {
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(upgradeInfo?.apkLink)
                    )
                )
            } catch (e: Exception) {
                Toast.makeText(context, "Can not upgrade by browser", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "Can not upgrade by google play", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clears the shared BoostRecord before starting so no fields from a previous session remain,
     * then starts the booster on the main thread.
     */
    fun realBoost() {
        BoostRecord.instance.run {
            name = null
            packageName = null
            region = -1
            server = null
            ip = null
            startTime = 0L
            endTime = null
        }
        GlobalScope.launch(Dispatchers.Main) {
            AdsRepository.instance.preloadEnabled.getAndSet(true)
            boosting.value = false
            // Without a selected game the booster is started for this app's own package.
            val packageName = selectedGame.value?.packageName
                ?: MemStore.context.packageName
            BoosterManager.instance.start(
                game = packageName,
                config = buildConnectionConfig(),
                vpnState = connectionMode
            )
        }
    }

    /**
     * The "boost stopped" dialog (StylishDialog type 6) was confirmed: the home screen is no longer
     * boosting.
     */
    fun handleVpnDown() {
        boosting.value = false
    }

    fun boostIfIdle(context: Context, onNotConnecting: () -> Unit) {
        if (BoosterManager.instance.isConnecting()) {
            // A new toast is launched only when no earlier one is still running, so repeated taps
            // don't stack messages.
            if (ToastJobHolder.job?.isActive != true) {
                ToastJobHolder.job = GlobalScope.launch(
                    Dispatchers.Main,
                    block = { showToastCoroutine(context, "Please wait until the process finished.") }
                )
            }
        } else {
            onNotConnecting()
        }
    }

    /**
     * Picks a cid, then maps it to the builder argument and proxy settings: -1 gives 1 with host
     * mode 100 and no hosts, -2 gives 4 with country us, mode 102 and a fixed host list, and any
     * other cid gives 3 with city(cid). Example: mode 0 with selectedRegion cid 7 and current cid
     * 2 yields city(7); if both are 2, cid becomes 1 and city(1). A null cid falls into the else
     * branch as city(1).
     */
    fun buildConnectionConfig(): ConnectionConfig {
        val cid = if (connectionMode == 0) {
            if (selectedRegion?.cid == MemStore.currentRegion.cid) {
                1
            } else {
                selectedRegion?.cid
            }
        } else {
            MemStore.currentRegion.cid
        }
        return ConnectionConfig.Builder(
            when (cid) {
                -1 -> 1
                -2 -> 4
                else -> 3
            }
        ).apply {
            when (cid) {
                -1 -> {
                    proxyHostMode(100)
                        .hostList(arrayListOf())
                }

                -2 -> {
                    country("us").proxyHostMode(102)
                        .hostList(
                            arrayListOf(
                                "ip.sb",
                                "googleapis.com",
                                "googleadservices.com",
                                "doubleclick.net",
                                "googlesyndication.com",
                                "google-analytics.com",
                                "google.com"
                            )
                        )
                }

                else -> {
                    city(cid ?: 1).proxyHostMode(100).hostList(arrayListOf())
                }
            }
        }.also {
            // The premium flag always follows selectedRegion, even when the cid came from
            // MemStore.currentRegion.
            it.isPremium(selectedRegion?.premium == true)
        }.build()
    }

    companion object {
        /**
         * Its fourth component, 4, is the state posted after an error state.
         */
        private val defaultBoostState: Quad<Int, Long, Long, Int> = Quad(0, 0L, 0L, 4)
    }
}
