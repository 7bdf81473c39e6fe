package app.attribution

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class InstallChannelFlowCollector(
    private val downstream: FlowCollector<String?>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Forwards the stored install channel, or null when that key is unset.
        downstream.emit(value[PreferencesKeys.CHANNEL])
    }
}
