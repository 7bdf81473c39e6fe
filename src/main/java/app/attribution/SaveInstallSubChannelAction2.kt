/*
 * Inside one DataStore edit transaction, SaveInstallSubChannelAction applies subChannel to the
 * mutable preferences.
 */
package app.attribution

import androidx.datastore.preferences.core.edit

class SaveInstallSubChannelAction2(
    private val subChannel: String
) {
    suspend operator fun invoke() {
        PreferencesKeys.dataStore.value.edit {
            SaveInstallSubChannelAction(it).invoke(subChannel)
        }
    }
}
