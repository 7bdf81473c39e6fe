/*
 * Ensures the Memory singleton exists, then preloads the log config unless the lowercased MD5 of
 * the app's package name is in BuryingPoint.eventKeys.
 */
package app.analysis

import app.analysis.AnalysisRepository.Companion.getInstance
import app.carrier.Memory
import app.net.pool.NetworkUtils
import java.util.Locale

/**
 * 初始化sdk
 */
internal object SdkInitCountJob {

    suspend operator fun invoke() {
        // 取得 Memory 单例
        if (Memory.instance == null) {
            // Double-checked so that concurrent callers create only one Memory.
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = Memory()
                }
            }
        }
        val memory = Memory.instance!!

        val hash = NetworkUtils.md5(memory.context.packageName)
        // Locale.ENGLISH keeps the lowercasing independent of the device locale.
        if (BuryingPoint.eventKeys.contains(hash.lowercase(Locale.ENGLISH))) {
            return
        }
        getInstance().preload()
    }
}
