/*
 * Builds the ongoing notification on the "system" channel, titled with the app name and using the
 * launcher icon as both small and large icon. The ticker and content text are empty, and all
 * default alerts are requested. Before API 27, a large icon bigger than the compat maximum is
 * scaled down with its aspect ratio kept.
 */
package app.recording.ui

import android.app.Notification
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import app.capture.ChannelManager2
import app.datasource.MemStore
import app.floatwindow.callback.NotificationFactory
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class RecordingNotificationFactory : NotificationFactory {
    override fun buildNotification(): Notification {
        val applicationContext = MemStore.app
        // Creates the "other" and "system" channels on first use.
        ChannelManager2.ChannelManagerHolder.INSTANCE
        val builder = NotificationCompat.Builder(applicationContext, "system")

        builder.setContentTitle(applicationContext.getString(R.string.app_name))
        builder.setWhen(System.currentTimeMillis())
        builder.setSmallIcon(R.mipmap.ic_launcher)

        // decodeResource returns null if the resource cannot be decoded as a bitmap, and that null
        // is then passed to setLargeIcon unchanged.
        val largeIcon = BitmapFactory.decodeResource(applicationContext.getResources(), R.mipmap.ic_launcher)

        // Before API 27 the large icon is scaled down to the compat maximum size
        if (largeIcon != null && Build.VERSION.SDK_INT < 27) {
            val width = applicationContext.getResources()
                .getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width)
            val height = applicationContext.getResources()
                .getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height)
            if (largeIcon.width > width || largeIcon.height > height) {
                // Both ratios use max(1, size) to avoid dividing by zero, and the smaller ratio
                // makes both sides fit; e.g. 128x96 into 64x64 gives 0.5 and 0.667, so the icon
                // becomes 64x48.
                val composeShift = width.toDouble() / Math.max(1, largeIcon.width)
                val multipleShift = height.toDouble() / Math.max(1, largeIcon.height)
                val min = Math.min(composeShift, multipleShift)
                builder.setLargeIcon(
                    Bitmap.createScaledBitmap(
                        largeIcon,
                        Math.ceil((largeIcon.width * min).toDouble()).toInt(),
                        Math.ceil((min * largeIcon.height).toDouble()).toInt(),
                        true
                    )
                )
            } else {
                builder.setLargeIcon(largeIcon)
            }
        } else {
            builder.setLargeIcon(largeIcon)
        }

        builder.setOngoing(true)
        builder.setTicker("")
        builder.setContentText("")
        // -1 is Notification.DEFAULT_ALL, which asks for the default sound, vibration and lights.
        builder.setDefaults(-1)

        return builder.build()
    }
}
