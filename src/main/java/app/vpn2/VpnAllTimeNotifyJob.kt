/*
 * Re-posts the all-time notification only when notifications are enabled and it was shown before.
 */
package app.vpn2

fun VpnAllTimeNotifyJob(service: BaseVpnService) {
    if (service.enableNotification && service.hasShownAllTimeNotification) {
        service.showAllTimeNotification(service.mConfigureIntent)
    }
}
