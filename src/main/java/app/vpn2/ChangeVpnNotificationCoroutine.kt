/*
 * Applies the notification setting to the service. When it is enabled and the all-time
 * notification has already been shown, the keep-alive notification is posted again; in every other
 * case the service leaves the foreground and the ongoing notification is cancelled.
 */
package app.vpn2

import app.vpn2.BaseVpnService.VpnBinder

import android.app.NotificationManager
import android.content.Context

class ChangeVpnNotificationCoroutine(
  private val enableNotification: Boolean,
  private val service: BaseVpnService,
  private val binder: VpnBinder,
) : Runnable {

  override fun run() {

    service.enableNotification = enableNotification
    if (enableNotification && service.hasShownAllTimeNotification) {
      val content =
        if (binder.status == 2) {
          service.initialNotificationContent
        } else {
          "Tap to connect"
        }

      service.showKeepAliveNotification(service.mConfigureIntent, content, false)
    } else {
      service.stopForeground(true)
      (service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .cancel(BaseVpnService.ONGOING_NOTIFICATION_ID)
    }
  }
}
