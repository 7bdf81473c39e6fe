package app.attribution

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

class SaveInstallChannelAction2(
    @JvmField val channel: String
) {
    suspend operator fun invoke() {
        // The channel is written inside one DataStore edit, applied atomically.
        @Suppress("UNCHECKED_CAST")
        (PreferencesKeys.dataStore.value as DataStore<Preferences>).edit(
            SaveInstallChannelAction(this, null) as suspend (MutablePreferences) -> Unit
        )
    }
}
