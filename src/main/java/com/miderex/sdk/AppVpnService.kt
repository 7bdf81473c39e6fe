/*
 * Runs the foreground notification and per-session polling for a VPN service built on
 * BaseVpnService, while subclasses supply the content views, the small icon and the user app
 * lists. The connecting, idle and stopping states all go through showKeepAliveNotification, which
 * posts the notification with startForeground and then either keeps it or schedules its removal
 * through delayJob. showNotification starts two coroutines: a one-shot timer that calls
 * updateRealtimeTrafficLog four times, and a loop that runs about once per second, reads
 * requestTraffic, reports figures to onNotificationUpdate and reposts the notification.
 * closeResource clears the volatile running flag and joins both jobs before it cancels the
 * notification.
 */
package com.miderex.sdk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.widget.RemoteViews
import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import app.vpn2.BaseVpnService
import com.miderex.core.analyse.Traffic
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keep stops code shrinking from removing or renaming this class; the abstract members below are
 * what each concrete service must provide.
 */
@Keep
abstract class AppVpnService : BaseVpnService() {

    private val TAG = "AppVpnService"

    /**
     * Handle to the four-step traffic log timer launched by showNotification; closeResource
     * cancels it and waits for it to finish.
     */
    private var realtimeTrafficJob: Job? = null
    /**
     * Handle to the polling loop launched by showNotification; closeResource waits on it after
     * clearing running.
     */
    private var looper: Job? = null
    /**
     * Latest requestTraffic result, overwritten on every loop tick; only its Traffic element is
     * read here.
     */
    private var pair: Pair<Traffic, Boolean>? = null
    /**
     * Pending removal of the notification; delayDisappearJob cancels any earlier one before
     * launching, so at most one is pending.
     */
    private var delayJob: Job? = null
    /**
     * These three hold the latest values passed to showNeed2FixVPN.
     */
    private var currentDropRate = 0f
    private var currentErrorRate = 0f
    private var systemDnsOk: Boolean = true
    private var lastShowFixTime = AtomicLong(System.currentTimeMillis())
    private var shownFixVpn = AtomicBoolean(false)

    /**
     * Written by closeResource and read by the loop on an IO thread, so it must be visible across
     * threads; the loop checks it once per tick, and every tick waits one second.
     */
    @Volatile
    private var running = true

    /**
     * Starts empty and grows only through getWhiteListApps.
     */
    private var whiteListApps = ArrayList<String>()
    /**
     * Built-in package names returned by getBlackListApps; it is a mutable list so user entries
     * can be appended to it.
     */
    private var blackListApps = arrayListOf(
        "com.delphicoder.flud.paid",
        "com.foossi.bitcloud",
        "com.frostwire.android",
        "com.kexmon.bittorent",
        "com.hrsali.movies.browser",
        "com.biglybt.android.client",
        "idm.internet.download.manager",
        "lt.yts",
        "com.amnis",
        "com.content.magnetsearch",
        "com.content.magnetsearch",
        "idm.internet.download.manager.plus",
        "com.asterisklab.tornado",
        "com.AndroidA.DroiDownloader",
        "com.technoxyz.android",
        "com.haris.ali.moviedownloader",
        "movie.tvshow.details",
        "com.yts.latest_movies",
        "org.itsasoftware.dast",
        "com.siberianwildapps.tapeer",
        "idm.internet.download.manager.adm.lite",
        "reminder.todo.list.com",
        "com.techbii.seedr",
        "net.yupol.transmissionremote.app",
        "org.equeim.tremotesf",
        "com.fahad.ali.movies",
        "org.transdroid.lite",
        "org.freedownloadmanager.fdm",
        "org.jsp.wide",
        "com.kevinforeman.nzb360",
        "mx.yts.sabinapp.yify",
        "app1337xfree.movies.tvseries.music.free.app.nw",
        "org.viento.breeze",
        "org.acestream.media",
        "com.resilio.sync",
        "cn.rootvip.download",
        "org.viento.probreeze",
        "com.emilcodes.yts_browser",
        "com.gianlu.aria2app",
        "com.ytsmoviedownload.moviedownloader",
        "com.movie.skd.downloader",
        "com.ss.video",
        "com.portcase.player.android",
        "com.movie.hd.movies",
        "org.acestream.media.atv",
        "com.masterwok.shrimplesearch",
        "app.no.ytsnoads",
        "com.neogb.rtac",
        "com.tutor93.tovplay",
        "movie.show.moviedownloader",
        "free.freemovies.moviedownloader.yts",
        "com.uzbeckyi.gambit",
        "nl.timkatgert.nzbmanager",
        "com.rsa.transgui",
        "com.kexmon.theMovieApp",
        "com.flowapp.tvmagnet",
        "demo.magnet.glitter",
        "com.rsa.transguip",
        "com.gbsoft.transmission",
        "com.downloadmanager.moviedownloader",
        "com.sg.moviesindex",
        "cili.niao.search.bt.ci.li",
        "com.redhat.movie_downloader",
        "com.flowapp.tvmagnet2",
        "com.horizonhigh.webseriesdownloader",
        "com.efs.movietime",
        "com.sancel.vlmediaplayer",
        "com.revolgenx.lemillion",
        "Bitport.io",
        "io.bitport.app",
        "topl.app.player.android",
        "com.logiclooper.idm",
        "com.rubycell.apps.internet.download.manager",
        "com.skaytouch.skydownloader",
        "idm.full.free",
        "com.appybuilder.ideaberry0.tolink",
        "it.emrc.android",
        "com.internet.delivered",
        "com.ap.transmission.btc",
        "com.box.video.downloader",
        "org.dkf.jmule",
        "org.dkfsoft.AndroidMuleFree",
        "org.dkfsoft.AMule",
        "org.anacletus.geted2k",
        "com.devwom.amldonkey",
        "org.genux.muledroid",
        "zerolab.android.pdown",
        "com.delphicoder.flud",
        "com.vuze.android.remote",
        "com.haris.coding.muvi"
    )

    /**
     * A null result from either user list is treated as empty by the getters below.
     */
    abstract fun getUserBlackListApps(): MutableList<String>?

    abstract fun getUserWhiteListApps(): MutableList<String>?

    override fun getSECSSION(): String {
        return "VPN"
    }

    /**
     * Each call appends the user entries again to this same field and returns the field itself,
     * not a copy.
     */
    override fun getBlackListApps(): List<String> {
        blackListApps.addAll(getUserBlackListApps() ?: listOf())
        return blackListApps
    }

    /**
     * Follows the same append-and-return rule as getBlackListApps, starting from an empty list.
     */
    override fun getWhiteListApps(): List<String> {
        whiteListApps.addAll(getUserWhiteListApps() ?: listOf())
        return whiteListApps
    }

    private fun notificationTextColorUpdate(vararg viewss: RemoteViews) {
    }

    /**
     * Both view factories receive connected = (state == 2) and may return null.
     */
    abstract fun getCustomContentView(connected: Boolean): RemoteViews?

    abstract fun getCustomBigContentView(connected: Boolean): RemoteViews?

    private fun createNotificationChannel(): String {
        // On API 26 and up this registers a low-importance channel; registering an existing ID
        // again does not duplicate it, so the method can run on every notification build. Callers
        // here only call it behind the same version check, so the throwing branch is not reached
        // from this class.
        return if (SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "sailing service"
            val channelName = "VPN STATUS"
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = android.app.Notification.VISIBILITY_PRIVATE
            val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            service.createNotificationChannel(channel)
            channelId
        } else {
            throw IllegalStateException("createNotificationChannel can not called below 29")
        }
    }

    /**
     * Keeps the notification on screen by dropping any scheduled removal.
     */
    private fun cancelDelayDisappearJob() {
        delayJob?.cancel()
        delayJob = null
    }

    // Removes the foreground notification after a short delay
    private fun delayDisappearJob() {
        delayJob?.cancel()
        delayJob = GlobalScope.launch(Dispatchers.Main) {
            // Waits 5 s on API 29 and up and 2 s below that; calling cancelDelayDisappearJob
            // during this wait keeps the notification.
            delay(if (SDK_INT >= 29) 5000 else 2000)
            // stopForeground(true) removes the notification, and the explicit cancel below clears
            // it again by ID.
            stopForeground(true)
            val m = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            m.cancel(ONGOING_NOTIFICATION_ID)
        }
    }

    /**
     * Provides no cached host answer, and insertHost below discards what it is given.
     */
    override fun getHost(host: String, requestAddress: String): List<String>? {
        return null
    }

    override fun insertHost(host: String, requestAddress: String, ips: List<String>) {

    }

    /**
     * cancelAt is true until the all-time notification has been shown, so the connecting
     * notification is scheduled to disappear in that case.
     */
    override fun showConnectingNotification(contentIntent: PendingIntent?) {
        showKeepAliveNotification(contentIntent, "Connecting...", !hasShownAllTimeNotification)
    }

    override fun showKeepAliveNotification(
        contentIntent: PendingIntent?,
        content: String,
        cancelAt: Boolean
    ) {
        var builder = if (SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = createNotificationChannel()
            NotificationCompat.Builder(this, channelId)
        } else {
            NotificationCompat.Builder(this, "sailing service")
        }
        // The views are built for the current state, with state 2 counting as connected.
        val customBigView = getCustomBigContentView(state == 2)
        val customView = getCustomContentView(state == 2)
        // The subclass is told the state is not connected, and the other arguments take their
        // defaults (null and -1).
        onNotificationUpdate(false)
        builder.setSmallIcon(getSmallIcon())
            .setContentIntent(contentIntent)
            .setCustomBigContentView(customBigView)
            .setCustomContentView(customView)
        val notification = builder.build()
        // Assigning the flags replaces any the builder set, leaving only the ongoing flag.
        notification?.flags = Notification.FLAG_ONGOING_EVENT
        startForeground(ONGOING_NOTIFICATION_ID, notification)

        // Example: when hasShownAllTimeNotification is true, cancelAt is false, so with
        // notifications enabled any pending removal is dropped. In every other case the
        // notification is removed after the delay.
        if (!cancelAt && enableNotification) {
            cancelDelayDisappearJob()
        } else {
            delayDisappearJob()
        }
    }

    /**
     * Records the rates and DNS status in fields and always returns true; mDeviceRate is not
     * stored.
     */
    override fun showNeed2FixVPN(
        currentDropRate: Float,
        currentErrorRate: Float,
        mDeviceRate: Float,
        systemDnsOk: Boolean
    ): Boolean {
        this.currentDropRate = currentDropRate
        this.currentErrorRate = currentErrorRate
        this.systemDnsOk = systemDnsOk
        return true
    }

    /**
     * Follows the same cancelAt rule as the connecting notification.
     */
    override fun showAllTimeNotification(contentIntent: PendingIntent?) {
        showKeepAliveNotification(contentIntent, "Tap to connect", !hasShownAllTimeNotification)
    }

    override fun showNotification(contentIntent: PendingIntent?) {
        // The builder is a nullable var because the loop sets it to null while notifications are
        // disabled, which forces a rebuild once they are enabled again.
        var builder: NotificationCompat.Builder? = if (SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = createNotificationChannel()
            NotificationCompat.Builder(this, channelId)
        } else {
            NotificationCompat.Builder(this, "sailing service")
        }
        var customBigView = getCustomBigContentView(state == 2)
        var customView = getCustomContentView(state == 2)
        builder?.setSmallIcon(getSmallIcon())
            ?.setContentIntent(contentIntent)
            ?.setCustomBigContentView(customBigView)
            ?.setCustomContentView(customView)
        var notification = builder?.build()
        notification?.flags = Notification.FLAG_ONGOING_EVENT
        // The service enters the foreground here only when both flags are true; otherwise the loop
        // posts the notification through notify.
        if (enableNotification) {
            if (hasShownAllTimeNotification) {
                startForeground(ONGOING_NOTIFICATION_ID, notification)
            }
        }
        // The delays are relative to each other, so the steps fire at about 0.5 s, 15.5 s, 465.5 s
        // (about 7.8 min) and 1815.5 s (about 30.3 min), with arguments 1 to 4.
        realtimeTrafficJob = GlobalScope.launch(Dispatchers.IO) {
            val timer = longArrayOf(500, 15000, 450000, 1350000)
            for (i in timer.indices) {
                delay(timer[i])
                updateRealtimeTrafficLog(i + 1)
            }
        }

        // Polls traffic every second and refreshes the ongoing notification
        // The flag is reset here so that an earlier closeResource does not stop a loop started
        // by a later call.
        running = true
        // Each tick checks running, updates the ad counter, fetches traffic, and then either
        // refreshes or removes the notification. Both branches delay 1 s.
        looper = GlobalScope.launch(Dispatchers.IO) {
            var updateCount = 0
            var adCheckCount = 0
            @Suppress("InfiniteLoopStatement")
            loop@ while (true) {
                if (!running) {
                    break@loop
                }
                // The counter is checked before it is incremented, so canShowAds becomes true on
                // the 61st tick without ads, about a minute later; the counter resets once ads are
                // allowed.
                if (canShowAds) {
                    adCheckCount = 0
                } else {
                    val timeCount = 60
                    if (adCheckCount >= timeCount) {
                        canShowAds = true
                    }
                    adCheckCount++
                }
                // requestOtherPageUpdate receives null when no traffic pair is available.
                pair = requestTraffic()
                requestOtherPageUpdate(pair?.first)
                if (enableNotification) {
                    updateCount++
                    delay(1000)
                    // A rebuild happens every 300 ticks (about 5 minutes), after the builder was
                    // nulled by the disabled branch, or whenever needUpdateNotification is set;
                    // this loop never clears that flag.
                    if (updateCount >= 300 || builder == null || needUpdateNotification) {
                        customBigView = getCustomBigContentView(state == 2)
                        customView = getCustomContentView(state == 2)
                        builder = if (SDK_INT >= Build.VERSION_CODES.O) {
                            val channelId = createNotificationChannel()
                            NotificationCompat.Builder(this@AppVpnService, channelId)
                        } else {
                            NotificationCompat.Builder(this@AppVpnService, "sailing service")
                        }

                        builder?.setSmallIcon(getSmallIcon())
                            ?.setContentIntent(contentIntent)
                            ?.setCustomBigContentView(customBigView)
                            ?.setCustomContentView(customView)
                        notification = builder?.build()
                        notification?.flags = Notification.FLAG_ONGOING_EVENT
                        // A rebuilt notification goes through startForeground and restarts the
                        // 300-tick count.
                        startForeground(ONGOING_NOTIFICATION_ID, notification)
                        updateCount = 0
                    }

                    val connected = state == 2
                    val requestTime = requestTime()
                    // Both speeds fall back to 0 when there is no Traffic value.
                    val traffic = pair?.first?.downloadSpeed ?: 0L
                    val trafficW = pair?.first?.uploadSpeed ?: 0L

                    onNotificationUpdate(connected, requestTime, traffic, trafficW, requestProxyCountry(), proxyGruopId)
                    try {
                        (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.notify(
                            ONGOING_NOTIFICATION_ID,
                            notification
                        )
                    } catch (e: RuntimeException) {
                        // Setting the counter to 300 makes the next tick rebuild the builder and
                        // views and go through startForeground.
                        updateCount = 300
                    }
                } else {
                    // While notifications are disabled, this branch removes the notification on
                    // every tick, and nulling the builder forces a rebuild after they are enabled
                    // again.
                    stopForeground(true)
                    val m = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    m.cancel(ONGOING_NOTIFICATION_ID)
                    builder = null
                    delay(1000)
                }
            }
        }
    }

    /**
     * The keep-alive path calls this with only connected = false, so the figures arrive as null
     * and the group ID as -1.
     */
    abstract fun onNotificationUpdate(connected: Boolean, requestTime: Long? = null, downStream:Long? = null, upStream:Long? = null,proxyCountry:String? = null,proxyGroupId:Int = -1)

    abstract fun getSmallIcon(): Int

    /**
     * Follows the same cancelAt rule as the connecting notification.
     */
    override fun showStoppingNotification(contentIntent: PendingIntent?) {
        showKeepAliveNotification(contentIntent, "Disconnecting...", !hasShownAllTimeNotification)
    }

    /**
     * The loop must be joined before the notification is cancelled, or a tick still in progress
     * could post it again. Joining can take up to about one tick.
     */
    override suspend fun closeResource() {
        running = false
        looper?.join()
        // The session has ended: its traffic log timer (updates up to 30 minutes in) is cancelled.
        realtimeTrafficJob?.cancelAndJoin()
        val m = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
        m?.cancel(ONGOING_NOTIFICATION_ID)
    }

    fun stopVpnConnection() {
        stopVpn(13)
    }
}
