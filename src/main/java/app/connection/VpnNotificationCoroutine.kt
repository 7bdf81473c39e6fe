/*
 * After initialization, sets the client's ads flag from the stored enableNotification preference
 * and ignores any failure.
 */
package app.connection

import app.carrier.Memory
import app.vpn3.VpnRepository

internal suspend fun VpnRepository.changeVpnNotificationSetting() {
    val op = initAsync()
    op.await()

    try {
        val client = getClient()
        if (client != null) {
            val disableNotification = Memory.getInstance().preferences.getInt("enableNotification", 0)
            // True for every stored value except 1, so a missing key (0) enables ads.
            client.setAdsEnabled(disableNotification == 0 || disableNotification != 1)
        }
    } catch (e: Exception) {
    }
}
