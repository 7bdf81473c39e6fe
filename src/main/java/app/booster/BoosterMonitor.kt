/*
 * Process-wide hub for booster state. A single MonitorListener receives VPN traffic and status
 * callbacks and forwards them to each BoostTracker in listeners that is still reachable. It hands
 * the status channel to observers through resultLiveData and saves server changes to MemStore and
 * preferences. Helper functions read the current process name, read ping and drop rate from a
 * lazily created VpnRepository, and merge extraWhitelist with system packages from AppFilterList.
 * The lists are plain ArrayLists that all callers share.
 */
package app.booster

import android.app.Application
import android.os.Build
import android.os.Process
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.datasource.MemStore
import app.vpn3.VpnRepository
import app.vpn.control.TrafficListener
import app.vpn.control.VpnApi
import com.miderex.gamebooster.BoosterApp
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.channels.Channel
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.lang.ref.WeakReference

object BoosterMonitor {
    val listener = MonitorListener()
    /**
     * Holds the latest Channel passed to observeStatus; because value is set directly, that call
     * must happen on the main thread.
     */
    val resultLiveData = MutableLiveData<Channel<Boolean>>()

    val extraWhitelist = ArrayList<String>()
    /**
     * Weak references let trackers be garbage collected; cleared entries return null from get()
     * and are skipped, but they are not removed.
     */
    val listeners = ArrayList<WeakReference<BoostTracker>>()

    /**
     * On Android P and later the name comes from Application.getProcessName and processId is
     * unused; earlier versions use it only to build the /proc path.
     */
    fun currentProcessName(processId: Int? = Process.myPid()):String?{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        } else {
            // Older devices: ask ActivityThread via reflection, then fall back to /proc/<pid>/cmdline
            var processName: String? = null
            try {
                processName = Class.forName("android.app.ActivityThread")
                        .getDeclaredMethod("currentProcessName")
                        .invoke(null) as? String
            } catch (exception: Exception) {
                // ignored, fall back to cmdline
            }
            // A null or empty result from reflection falls through to reading the cmdline file.
            if (!TextUtils.isEmpty(processName)) return processName

            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(FileReader("/proc/$processId/cmdline"))
                var cmdLine = reader.readLine()
                if (!TextUtils.isEmpty(cmdLine)) {
                    // strip spaces and control characters from both ends
                    cmdLine = cmdLine.trim { it <= ' ' }
                }
                return cmdLine
            } catch (throwable : Throwable) {
                // Any read failure leads to the null return below, after the reader is closed.
                throwable.printStackTrace()
            } finally {
                try {
                    reader?.close()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
            }

            return null
        }
    }

    fun getPingAndDropRate(): Pair<Int?, Float?> {
        // The second check inside the lock keeps this thread from replacing an instance that
        // another thread created while it waited.
        if (VpnRepository.instance == null) {
            synchronized(VpnRepository::class.java) {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            }
        }
        val vpnRepository = VpnRepository.instance!!

        val currentServer: CityWithOneServerVo? = vpnRepository.currentServer
        // Both values are null when no current server is set.
        val ping = currentServer?.testPing
        val dropRate = currentServer?.dropRate

        return Pair(ping,dropRate)
    }

    /**
     * The list holds extra entries first, then AppFilterList names starting with "com.android" or
     * "android", then currentPid, and distinct keeps the first occurrence of each. For example,
     * extra ["android.x"], packages ["android.x", "com.game"] and currentPid "p" give
     * ["android.x", "p"].
     */
    fun buildWhitelist(currentPid:String):ArrayList<String> {
        val fullWhiteList = ArrayList<String>()
        //add extra packages
        fullWhiteList.addAll(extraWhitelist)
        //add system packages
        fullWhiteList.addAll(AppFilterList.packageNames.filter { k -> k.startsWith("com.android") || k.startsWith("android") })

        fullWhiteList.add(currentPid)

        // distinct returns a new list, so its contents are copied back to return an ArrayList;
        // each call builds a fresh list.
        val result = fullWhiteList.distinct()
        fullWhiteList.clear()
        fullWhiteList.addAll(result)
        return fullWhiteList
    }

    class MonitorListener:VpnApi,TrafficListener {
        override fun onStatsUpdated(
            rcvPackets: Long?,
            sndPackets: Long?,
            rcvSpeed: Long?,
            sndSpeed: Long?,
            ip: String?,
            port: Int?,
            country: String?,
            ping: Int?,
            isConnected: Boolean?,
            progress: Int,
            startTime: Long
        ) {
            // Two passes: every live tracker gets setProgress before any tracker gets
            // onStatsUpdated.
            for ((i, v) in listeners.withIndex()) {
                v.get()?.setProgress(progress)
            }
            for ((i, v) in listeners.withIndex()) {
                v.get()?.onStatsUpdated(rcvPackets,sndPackets,rcvSpeed,sndSpeed,ip,port,country,ping,isConnected,progress,startTime)
            }
        }

        override fun onStatsSynced(
            rcvPackets: Long?,
            sndPackets: Long?,
            ip: String?,
            port: Int?,
            country: String?,
            ping: Int?,
            isConnected: Boolean?,
            startTime: Long
        ) {
            for ((i, v) in listeners.withIndex()) {
                v.get()?.onStatsSynced(rcvPackets, sndPackets, ip, port, country, ping, isConnected, startTime)
            }
        }

        override fun connect2(server: Server, curPing: Float?, rcvSpeed: Float?, sndSpeed: Float?) {

        }

        override fun disconnect() {}

        override fun restoreConnection() {}
        override fun observeStatus(callback: Channel<Boolean>) {
            // Replaces any earlier channel, and observers of resultLiveData receive the new one.
            resultLiveData.value = callback
        }

        override fun onActionChanged(action: String) {
            for ((i, v) in listeners.withIndex()) {
                v.get()?.onActionChanged(action)
            }
        }

        override fun onServerChanged(server: Server) {
            // Memory is updated first, so MemStore is current even when preferences is null. The
            // server is saved as Gson JSON under UserSelectServer, and apply writes it
            // asynchronously.
            MemStore.selectedServer = server
            (BoosterApp.preferences?.edit() ?: return)
                    .putString("UserSelectServer", MemStore.gson.toJson(server))
                    ?.apply()
        }

    }
}
