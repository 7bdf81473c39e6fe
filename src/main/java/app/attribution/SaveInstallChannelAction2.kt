/*
 * Runs a single DataStore edit, with the mutation done by SaveInstallChannelAction, which is built
 * around this instance and its channel.
 */
package app.attribution

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit

class SaveInstallChannelAction2(
    @JvmField val channel: String
) {
    suspend operator fun invoke() {
        @Suppress("UNCHECKED_CAST")
        PreferencesKeys.dataStore.value.edit(
            SaveInstallChannelAction(this, null) as suspend (MutablePreferences) -> Unit
        )
    }
}
