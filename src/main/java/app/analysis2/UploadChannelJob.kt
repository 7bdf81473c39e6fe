/*
 * When the uploadChannel sampling check passes, runs the channel log task in GlobalScope and adds
 * its Deferred to the repository's pending logs; otherwise it does nothing.
 */
package app.analysis2

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class UploadChannelJob(private val channelId: Int) {
    fun run() {
        val repo = AnalysisRepository.getInstance()
        if (repo.shouldSample("uploadChannel")) {
            val channelJob = GlobalScope.async {
                ChannelLogTask(repo, channelId)()
            }
            repo.pendingLogs.add(channelJob)
        }
    }
}
