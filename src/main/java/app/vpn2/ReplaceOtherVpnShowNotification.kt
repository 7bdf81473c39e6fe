/*
 * Shows the connecting notification for the configure intent, but only when notifications are
 * enabled and the all-time notification has already been shown.
 */
package app.vpn2

import kotlinx.coroutines.CoroutineScope

internal class ReplaceOtherVpnShowNotification(
    private val vpn: BaseVpnService
) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (vpn.enableNotification && vpn.hasShownAllTimeNotification) vpn.showConnectingNotification(vpn.mConfigureIntent)
    }
}
