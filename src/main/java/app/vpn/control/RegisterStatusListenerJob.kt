/*
 * Creates the shared VpnRepository on first use under a lock, then registers the given
 * TrafficListener with it each time the job is invoked.
 */
package app.vpn.control

import app.vpn3.VpnRepository

class RegisterStatusListenerJob(private val listener: TrafficListener) {
        suspend operator fun invoke() {
            if (VpnRepository.instance == null) {
                synchronized(VpnRepository::class.java) {
                    if (VpnRepository.instance == null) {
                        VpnRepository.instance = VpnRepository()
                    }
                }
            }
            VpnRepository.instance!!.registerStatusListener(listener)
        }
    }
