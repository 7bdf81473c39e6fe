/*
 * Runs a server change: creates the shared VpnRepository under double-checked locking if needed,
 * asks it to change the server, then launches two tasks on BuryingPoint.instance without waiting
 * for them.
 */
package app.vpn.control

import android.content.Context
import app.analysis.BuryingPoint
import app.analysis.ConnectApiTask
import app.analysis.ConnectStrategyTask
import app.vpn3.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import kotlinx.coroutines.launch

class ChangeServerJob(private val context: Context, private val config: ConnectionConfig) {
            suspend operator fun invoke() {
                if (VpnRepository.instance == null) {
                    synchronized(VpnRepository::class.java) {
                        if (VpnRepository.instance == null) {
                            VpnRepository.instance = VpnRepository()
                        }
                    }
                }
                VpnRepository.instance!!.changePhysicsVpnServerFromAnyWhere(context)
                BuryingPoint.instance.launch { ConnectApiTask(1).run() }
                var connectType = 1
                // Maps the strategy to the reported type: 1 gives 0, 3 gives 2, and any other
                // value, such as 2, keeps 1.
                when (config.connectStrategy) {
                    1 -> connectType = 0
                    3 -> connectType = 2
                }
                BuryingPoint.instance.launch { ConnectStrategyTask(connectType).run() }
            }
        }
