package app.attribution

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class InstallReferrerSetupListener(
    val repository: InstallReferrerFetcher,
    val client: InstallReferrerClient,
    val resultChannel: Channel<Pair<String, String?>?>
) : InstallReferrerStateListener {

    /**
     * The follow-up runs in a launched coroutine, so this callback returns at once with responseCode
     * captured.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        GlobalScope.launch(Dispatchers.Main) { InstallReferrerSuspendLambda(this@InstallReferrerSetupListener, responseCode)() }
    }

    /**
     * A dropped service connection hands null to resultChannel in place of a referrer.
     */
    override fun onInstallReferrerServiceDisconnected() {
        resultChannel.offer(null)
    }
}
