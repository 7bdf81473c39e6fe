/*
 * Logs an ad-show event only when the repository's sampling allows it: the log task runs
 * asynchronously and its Deferred joins the repository's pending logs.
 */
package app.analysis2

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class AdmobShowJob(private val adId: String) {

    fun run() {
        val repo = AnalysisRepository.getInstance()
        if (repo.shouldSample("admobShow")) {
            val job = GlobalScope.async {
                AdmobShowLogTask(repo, adId)()
            }
            repo.pendingLogs.add(job)
        }
    }
}
