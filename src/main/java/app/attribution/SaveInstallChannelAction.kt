package app.attribution

import androidx.datastore.preferences.core.MutablePreferences

class SaveInstallChannelAction(private val preferences: MutablePreferences) {
    operator fun invoke(channel: String) {
        preferences[PreferencesKeys.channelKey] = channel
    }
}
