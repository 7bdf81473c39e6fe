package app.attribution

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferencesMapCollector(
    private val downstream: FlowCollector<String?>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Forwards the stored install referrer, or null when that key is unset.
        downstream.emit(value[PreferencesKeys.INSTALL_REFERRER])
    }
}
