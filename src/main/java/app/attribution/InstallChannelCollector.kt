/*
 * Turns each Preferences snapshot into the value stored under PreferencesKeys.UUID, or null when
 * that key is absent.
 */
package app.attribution

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class InstallChannelCollector(
    private val downstream: FlowCollector<String?>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[PreferencesKeys.UUID])
    }
}
