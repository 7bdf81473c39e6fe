package app.attribution

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import java.io.IOException

class PreferencesCorruptionHandler {
    suspend operator fun invoke(collector: FlowCollector<Preferences>, t: Throwable) {
        // A read IOException becomes empty preferences, so readers see defaults. Any other error
        // is rethrown.
        if (t is IOException) {
            collector.emit(emptyPreferences())
            return
        }
        throw t
    }
}

/** The store's data with a read IOException handled as above (Java cannot name `catch`). */
fun Flow<Preferences>.catchCorruption(): Flow<Preferences> = catch { PreferencesCorruptionHandler()(this, it) }
