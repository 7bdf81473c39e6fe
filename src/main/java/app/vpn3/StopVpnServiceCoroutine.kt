/*
 * Stops the VPN for a given error code, guarded by the repository's failed flag so that only one
 * stop runs at a time. It broadcasts the disconnecting action and awaits initAsync. It then calls
 * stopVpnServiceInternal with code 10 when initAsync reports false, and with the given errorCode
 * otherwise.
 */
package app.vpn3

import android.content.Context

class StopVpnServiceCoroutine(
    private val outer: VpnRepository,
    val context: Context,
    private val errorCode: Int,
) {

    suspend fun invokeSuspend() {
        if (!outer.failed.compareAndSet(false, true)) return
        // The flag is cleared however the stop ends, also when a later stop cancels this one.
        try {
            outer.sendVpnAction("com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING")
            val task = outer.initAsync()
            val taskAwaitResult: Boolean =  task.await()
            if (!taskAwaitResult) {
                return run {
                    outer.stopVpnServiceInternal(context, 10)
                }
            }
            outer.stopVpnServiceInternal(context, errorCode)
        } finally {
            outer.failed.set(false)
        }
        // Reached only after the stop with errorCode returns normally. The early return with code
        // 10 and any exception skip it.
        outer.bypassChanged.set(false)
    }
}
