/*
 * Shows the stopping notification only when notifications are enabled and the all-time
 * notification was shown.
 */
package app.vpn2

fun VpnStopNotifyJob(service: BaseVpnService) {
    if (service.enableNotification && service.hasShownAllTimeNotification) {
        service.showStoppingNotification(service.mConfigureIntent)
    }
}
