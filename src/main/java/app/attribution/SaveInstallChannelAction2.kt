package app.attribution

import androidx.datastore.preferences.core.edit

class SaveInstallChannelAction2(
    private val channel: String
) {
    suspend operator fun invoke() {
        // The channel is written inside one DataStore edit, applied atomically.
        PreferencesKeys.dataStoreLazy.value.edit {
            SaveInstallChannelAction(it).invoke(channel)
        }
    }
}
