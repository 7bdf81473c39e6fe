package app.attribution

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

class SaveInstallSubChannelAction2(
    private val subChannel: String
) {
    suspend operator fun invoke() {
        // The sub-channel is written inside one DataStore edit, applied atomically.
        @Suppress("UNCHECKED_CAST")
        (PreferencesKeys.dataStore.value as DataStore<Preferences>).edit {
            SaveInstallSubChannelAction(it).invoke(subChannel)
        }
    }
}
