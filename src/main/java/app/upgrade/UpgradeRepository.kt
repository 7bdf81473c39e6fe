/*
 * Waits for a valid network, fetches upgrade info, and saves any body through UpgradePreference.
 */
package app.upgrade

import app.datasource.MemStore
import app.datasource.SingletonProvider
import app.datasource.net.NetworkMonitor
import app.preference.upgrade.UpgradePreference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UpgradeRepository {

  private val apiHolder = lazy { SingletonProvider.getInstance(UpgradeApi::class.java) }

  suspend fun fetchUpgradeInfoIfNeeded() {
    // Polls once a second with no limit, so the call stays suspended while no valid network
    // exists.
    while (!NetworkMonitor.hasValidNetwork) {
      delay(1000L)
    }

    val resp = try {
      apiHolder.value.checkUpdate()
    } catch (e: Exception) {
      null
    }

    // A thrown exception becomes a null response; status 400 or above ends the call.
    if ((resp?.code() ?: 0) >= 400) {
      return
    }

    val body = resp?.body() ?: return

    GlobalScope.launch(
      MemStore.ioDispatcher,
    ) { UpgradePreference.setUpgradeInfo(body) }
  }

  companion object {

    private var TAG = UpgradeRepository::class.java.simpleName

    val instance = lazy { UpgradeRepository() }
  }
}
