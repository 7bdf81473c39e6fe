/*
 * Reads the first value of ProtoFlows.installReferrerFlow and asks the repository to query the
 * Play Store only when that value is null. Any non-null result is handed to
 * InstallReferrerUpdater. Exceptions in either step are swallowed, so fetch() returns normally
 * even when no referrer is found.
 */
package app.installreferrer

import com.miderex.gamebooster.datasource.proto.InstallReferrerProto
import app.datasource.MemStore
import app.flows.update.InstallReferrerUpdater
import app.flows.update.ProtoFlows
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class FetchReferrerIfNeededCoroutine(
    private val repository: InstallReferrerRepository,
) {

    suspend fun fetch() {
        var fetchedReferrer: InstallReferrerProto? = null

        try {
            fetchedReferrer = ProtoFlows.installReferrerFlow
                .first()

            if (fetchedReferrer == null) {
                fetchedReferrer = repository.fetchInstallReferrerFromPlayStore()
            }
        } catch (err: Exception) {

        }

        val referrer = fetchedReferrer;

        try {
            if (referrer != null) {
                // The update is launched without being awaited, so fetch() can return before it
                // finishes.
                GlobalScope.launch(MemStore.AppComponents.ioScope) {
                    InstallReferrerUpdater(referrer).update()
                }
            }
        } catch (err: Exception) {

        }
    }
}
