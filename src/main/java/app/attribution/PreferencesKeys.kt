package app.attribution

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlin.coroutines.CoroutineContext

object PreferencesKeys : CoroutineScope {
    val dataStoreLazy: Lazy<DataStore<Preferences>> = lazy(PreferencesDataStoreFactory)

    // This forces the lazy store open during initialisation. AttributionState.context must
    // already be set when PreferencesKeys is first touched.
    val dataFlow: Flow<Preferences> = dataStoreLazy.value.data.catch { PreferencesCorruptionHandler()(this, it) }

    // Changing these strings changes which stored entries the keys refer to.
    val uuidKey = stringPreferencesKey("uuid")
    val channelKey = stringPreferencesKey("channel")
    val subChannelKey = stringPreferencesKey("subchannel")
    val installReferrerKey = stringPreferencesKey("installReferrer")

    override val coroutineContext: CoroutineContext
        get() = AttributionState.dispatcher + NonCancellable
}
