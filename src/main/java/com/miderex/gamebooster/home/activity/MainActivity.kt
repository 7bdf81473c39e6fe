/*
 * Hosts HomeFragment as the main screen and links it to process-wide state. On create it adds the
 * fragment, observes BoosterMonitor.resultLiveData through a VpnPermissionChecker and resolves any
 * Firebase dynamic link in the intent; onNewIntent repeats the lookup and routes intents with
 * source 10010 to the fragment. onResume registers this activity with the shared screen-capture
 * controller, which onDestroy unbinds and clears, and results for request code 1 go to
 * resultChannel.
 */
package com.miderex.gamebooster.home.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.commit
import app.base.BaseActivity
import app.capture.BitmapService
import app.capture.ScreenCaptureController as MediaProjectionHelper
import app.datasource.MemStore
import app.firebase.FirebaseRepository
import app.home.fragment.HomeFragment
import app.vpn.VpnPermissionChecker
import app.booster.BoosterMonitor
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.miderex.gamebooster.BoosterApp
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

class MainActivity : BaseActivity() {
    /**
     * When null, the request-code-1 result is dropped; offer does not suspend, so the callback
     * never waits for a receiver.
     */
    @JvmField
    var resultChannel: Channel<Boolean>? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                resultChannel?.offer(true)
            }
        } else {
            if (requestCode == 1) {
                resultChannel?.offer(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags(false)
        setContentView(R.layout.activity_main)
        // The tag lookup reuses a fragment the FragmentManager restored after recreation, so a
        // second HomeFragment is not stacked on top of it.
        val fragment = supportFragmentManager.findFragmentByTag("HomeFragment")
        if (fragment !is HomeFragment) {
            supportFragmentManager.commit {
                replace(R.id.fl_content, HomeFragment(), "HomeFragment")
            }
        }

        BoosterMonitor.resultLiveData.observe(this, VpnPermissionChecker(this))
        fetchDeepLinks(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release the media projection helper and unbind its service
        val helper = MediaProjectionHelper.ControllerHolder.INSTANCE
        val context = helper.activity
        helper.service = null
        val connection = helper.serviceConnection
        if (connection != null) {
            // unbindService is only called while bound, since unbinding a connection that is not
            // registered throws; the connection is dropped either way.
            if (helper.bound) {
                context.unbindService(connection)
            }
            helper.serviceConnection = null
            helper.bound = false
        }
        helper.metrics = null
        helper.projectionManager = null
        BitmapService.Holder.INSTANCE.clearAllData()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back sends the whole task to the background instead of finishing this activity; if that
        // throws, the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                moveTaskToBack(true)
                return true
            } catch (ignore: Exception) {
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        fetchDeepLinks(intent)
        val notificationType = intent?.getIntExtra("source", 0)

        // Only intents whose source extra is 10010 are handled here; a missing extra reads as 0
        // and is ignored.
        if (intent != null && notificationType == 10010) {
            val bundle = Bundle()
            bundle.putInt("source", 1)
            FirebaseRepository.getInstance().analytics?.logEvent("home", bundle)
            val notificationSwicth = intent.getBooleanExtra("notification_swicth", false)
            val homeFragment = supportFragmentManager.findFragmentByTag("HomeFragment")
            if (homeFragment is HomeFragment) {
                // notification_swicth true calls onRegionClick; false only logs a notice click
                // with code 2.
                if (notificationSwicth) {
                    homeFragment.onRegionClick()
                } else {
                    homeFragment.logNoticeClick(2)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        MediaProjectionHelper.ControllerHolder.INSTANCE.activity = this
    }

    /**
     * Does nothing for a null intent; otherwise the lookup runs in a coroutine and its result
     * arrives later through the listeners.
     */
    fun fetchDeepLinks(intent: Intent?) {
        if (intent == null) {
            return
        }
        GlobalScope.launch(MemStore.defaultScope) {
            val onSuccessListener = OnSuccessListener<PendingDynamicLinkData> { pendingDynamicLinkData ->
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                }
                val campaign = deepLink?.getQueryParameter("utm_campaign") ?: "share_content"
                if (deepLink != null) {
                    val channel = deepLink.getQueryParameter("s")
                    // Example: a link ending in ?s=abc with no utm_campaign stores channel abc and
                    // subchannel share_content, provided no channel is stored yet.
                    if (channel != null && channel.isNotEmpty()) {
                        // Only the call that moves the counter from 0 to 1 goes on, so later links
                        // are skipped even when this one stored nothing.
                        if (BoosterApp.counter.compareAndSet(0, 1)) {
                            //不能轻易覆盖渠道
                            if(MemStore.getChannel().isNullOrEmpty()){
                                MemStore.setChannel(channel)
                                MemStore.setSubchannel(campaign)
                                val bundle = Bundle()
                                bundle.putString("channel", channel)
                                bundle.putInt("type", 6)
                                // postValue can be called off the main thread; observers receive
                                // the bundle with type 6 on the main thread.
                                BoosterApp.bundleState.postValue(
                                    bundle
                                )
                            }
                        }
                    }
                }
            }
            val onFailureListener = DeepLinkFailureListener
            try {
                val data = FirebaseDynamicLinks.getInstance()
                // Listeners tied to this activity are removed when it stops, so a result arriving
                // after that is not delivered.
                data.getDynamicLink(intent).addOnSuccessListener(
                    this@MainActivity,
                    onSuccessListener
                ).addOnFailureListener(
                    this@MainActivity, onFailureListener
                )
            } catch (ignore: Exception) {
                // Dynamic link lookup errors are ignored
            }
        }
    }
}
