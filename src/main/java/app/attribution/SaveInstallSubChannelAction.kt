/*
 * Stores a sub channel into the given mutable preferences, replacing any earlier value.
 */
package app.attribution

import androidx.datastore.preferences.core.MutablePreferences

class SaveInstallSubChannelAction(private val preferences: MutablePreferences) {
    operator fun invoke(subChannel: String) {
        preferences[PreferencesKeys.SUB_CHANNEL] = subChannel
    }
}
