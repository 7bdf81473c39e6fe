/*
 * Joins traffic listening and the VPN API with a progress setter.
 */
package app.booster

import app.vpn.control.TrafficListener
import app.vpn.control.VpnApi

interface BoostTracker : TrafficListener, VpnApi {
    fun setProgress(progress: Int)
}
