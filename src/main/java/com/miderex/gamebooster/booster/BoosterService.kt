/*
 * Adapts the AppVpnService base with this app's ad domains, status icon, empty per-app lists and
 * keep-alive notification. Three kinds of override store state that onNotificationUpdate reads
 * later. showNeed2FixVPN records progress and speed, getSmallIcon reloads mode from the value
 * BelvoVelActivity wrote to GlobalProvider, and the two getCustom*ContentView methods keep the
 * RemoteViews they return. onNotificationUpdate edits those stored RemoteViews in place, so it
 * changes nothing until the content-view methods have run, and it shows whatever mode, progress
 * and speed were last recorded.
 */
package com.miderex.gamebooster.booster

import android.app.PendingIntent
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.miderex.gamebooster.cyvolio.GlobalProvider
import com.miderex.gamebooster.home.activity.MainActivity
import com.miderex.sdk.AppVpnService
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlin.random.Random

class BoosterService : AppVpnService() {
    /**
     * Kept so onNotificationUpdate can edit the same object that was handed out; it is null until
     * getCustomContentView runs, and each call replaces it.
     */
    private var contentView: RemoteViews? = null
    private var bigContentView: RemoteViews? = null
    private var progress = 0f
    /**
     * -1 means no speed has been recorded yet; onNotificationUpdate shows 1000 for any value at or
     * below 0.
     */
    private var speed = -1F
    /**
     * Starts at 1, but getSmallIcon overwrites it; only 0 and 1 have branches in
     * onNotificationUpdate.
     */
    private var mode = 1

    override fun getPreloadAdsDomain(): List<String> {
        return mutableListOf(
            "googleapis.com",
            "googleadservices.com",
            "doubleclick.net",
            "googlesyndication.com",
            "google-analytics.com",
            "google.com"
        )
    }

    override fun showNeed2FixVPN(
        beginTimeMs: Float,
        lefMs: Float,
        speed: Float,
        min: Boolean
    ): Boolean {
        // progress is later shown as a percentage, so a beginTimeMs of 0.5 appears as 50.
        progress = beginTimeMs
        this.speed = speed
        return super.showNeed2FixVPN(beginTimeMs, lefMs, speed, min)
    }

    /**
     * Besides returning a fixed icon, it reloads mode from GlobalProvider. A null cursor, an empty
     * result or an unreadable value sets mode to 0, while an exception from the query itself keeps
     * the previous mode.
     */
    override fun getSmallIcon(): Int {
        try {
            var savedMode = 0
            val cursor = contentResolver.query(
                GlobalProvider.instance.uri,
                arrayOf(GlobalProvider.BOOSTER_MODE_KEY),
                null,
                null,
                null
            )
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    try {
                        savedMode = cursor.getInt(0)
                    } catch (e: Exception) {
                        // an unreadable value leaves the mode at 0
                    }
                }
                cursor.close()
            }
            mode = savedMode
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return R.mipmap.ic_launcher_status_white
    }

    /**
     * Both per-app lists are new, empty lists on every call.
     */
    override fun getUserWhiteListApps(): MutableList<String>? {
        return arrayListOf()
    }

    override fun getUserBlackListApps(): MutableList<String>? {
        return arrayListOf()
    }

    /**
     * Each call builds a fresh layout and replaces the stored contentView, so later updates go to
     * the newest view.
     */
    override fun getCustomContentView(connected: Boolean): RemoteViews? {
        val remoteViews =
            RemoteViews(packageName, R.layout.layout_notification_keep_alive_small)
        contentView = remoteViews
        return remoteViews
    }

    /**
     * Uses the same small layout as contentView but is a separate object, so onNotificationUpdate
     * has to update both.
     */
    override fun getCustomBigContentView(connected: Boolean): RemoteViews? {
        val remoteViews =
            RemoteViews(applicationContext.packageName, R.layout.layout_notification_keep_alive_small)
        bigContentView = remoteViews
        return remoteViews
    }

    override fun onNotificationUpdate(
        onBackground: Boolean,
        uploadSpeed: Long?,
        downLoadSpeed: Long?,
        totalProgress: Long?,
        progressTotal: String?,
        serverSelected: Int
    ) {
        // onBackground is treated as the connected flag throughout this method.
        val connected: Boolean = onBackground
        var serverName = ""
        when (mode) {
            0 -> {
                // the server label is only filled in this mode
                serverName = if (progressTotal == null || progressTotal.isEmpty()) {
                    ""
                } else {
                    // A non-empty progressTotal such as "us" becomes the server string followed by
                    // " US".
                    getString(
                        R.string.server
                    ) + " " + progressTotal.toUpperCase()
                }

                // When connected, the text shows speed and progress percent, so speed -1 with
                // progress 0.5 formats as 1000 and 50; otherwise it shows the default text.
                if (connected) {
                    getString(
                        R.string.notification_content,
                        if (speed <= 0) 1000 else speed.toInt(),
                        (progress * 100).toInt()
                    )
                } else {
                    getString(R.string.notification_content_default)
                }.let { contentText ->
                    bigContentView?.setTextViewText(R.id.tv_notification_content2, contentText)
                }

                if (connected) {
                    getString(
                        R.string.notification_content,
                        if (speed <= 0) 1000 else speed.toInt(),
                        (progress * 100).toInt()
                    )
                } else {
                    getString(R.string.notification_content_default)
                }.let { contentText ->
                    contentView?.setTextViewText(R.id.tv_notification_content2, contentText)
                }

                // In mode 0 the switch button shows only while connected.
                bigContentView?.setViewVisibility(R.id.tv_notification_swicth, if (connected) View.VISIBLE else View.GONE)
                contentView?.setViewVisibility(R.id.tv_notification_swicth, if (connected) View.VISIBLE else View.GONE)
            }

            // Mode 1 always hides the switch button and leaves serverName empty; its connected
            // text is the server string followed by the no-select label.
            1 -> {
                if (connected) {
                    "${getString(R.string.server)} ${getString(R.string.home_no_select)}".let { contentText ->
                        bigContentView?.setTextViewText(R.id.tv_notification_content2, contentText)
                        contentView?.setTextViewText(R.id.tv_notification_content2, contentText)
                    }
                } else {
                    getString(R.string.notification_content_default).let { contentText ->
                        bigContentView?.setTextViewText(R.id.tv_notification_content2, contentText)
                        contentView?.setTextViewText(R.id.tv_notification_content2, contentText)
                    }
                }
                bigContentView?.setViewVisibility(R.id.tv_notification_swicth, View.GONE)
                contentView?.setViewVisibility(R.id.tv_notification_swicth, View.GONE)
            }
        }

        // These steps run for every mode value; a value other than 0 or 1 skips both branches, so
        // the content text stays as it was and the server label is cleared.
        bigContentView?.setTextViewText(R.id.server_name, serverName)
        contentView?.setTextViewText(R.id.server_name, serverName)
        // Every update builds a new PendingIntent for each view.
        bigContentView?.setOnClickPendingIntent(R.id.tv_notification_swicth, createMainPendingIntent())
        contentView?.setOnClickPendingIntent(
            R.id.tv_notification_swicth,
            createMainPendingIntent()
        )
        // server_name and temp_view swap places: connected shows server_name, disconnected shows
        // temp_view.
        bigContentView?.setViewVisibility(R.id.server_name, if (connected) View.VISIBLE else View.GONE)
        contentView?.setViewVisibility(R.id.server_name, if (connected) View.VISIBLE else View.GONE)
        bigContentView?.setViewVisibility(R.id.temp_view, if (connected) View.GONE else View.VISIBLE)
        contentView?.setViewVisibility(R.id.temp_view, if (connected) View.GONE else View.VISIBLE)

    }

    private fun createMainPendingIntent(): PendingIntent? {
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.putExtra("notification_swicth", true)
        intent.putExtra("source", 10010)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // A random request code usually gives each PendingIntent its own identity, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier one; 0 is mapped to 1.
        val requestCode = Random.nextInt()
        return PendingIntent.getActivity(
            this, if (requestCode == 0) 1 else requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Same target activity and flags as createMainPendingIntent, but without the
     * notification_swicth extra, with a request code from 0 to 999 and with no PendingIntent
     * flags.
     */
    override fun getConfigureIntent(): PendingIntent? {
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.putExtra("source", 10010)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        return PendingIntent.getActivity(applicationContext, Random.nextInt(1000), intent, 0)
    }

}
