/*
 * Creates a low-importance notification channel on first use and reports whether the app may post
 * to it.
 */
package app.datasource

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat

/**
 * Creates the notification channel if it is missing and tells whether notifications
 * from it can be shown.
 */
fun ensureChannel(context: Context, channelId: String, channelName: String): Boolean {
    // Channels exist only from Android O. Below that, only the app-wide notification switch is
    // checked.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val nm = NotificationManagerCompat.from(context)
        val notificationsEnabled = nm.areNotificationsEnabled()
        var channelEnabled = false
        // An empty channelId skips the channel entirely and returns false, even when notifications
        // are enabled.
        if (!TextUtils.isEmpty(channelId)) {
            val notifyManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            // A null manager leaves nc null, so a channel object is built but cannot be
            // registered, and the check below uses that object's importance.
            var nc = notifyManager?.getNotificationChannel(channelId)
            if (nc == null) {
                nc = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
                nc.lightColor = Color.BLUE
                nc.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                notificationManager?.createNotificationChannel(nc)
            }
            // A channel the user blocked reports IMPORTANCE_NONE, so both the channel and the
            // app-wide switch must allow posting. A freshly built channel is IMPORTANCE_LOW, so
            // then only the switch decides.
            channelEnabled = nc.importance != NotificationManager.IMPORTANCE_NONE && notificationsEnabled
        }
        channelEnabled
    } else {
        NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
