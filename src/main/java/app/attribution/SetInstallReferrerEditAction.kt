package app.attribution

import androidx.datastore.preferences.core.MutablePreferences

class SetInstallReferrerEditAction(private val preferences: MutablePreferences) {
    operator fun invoke(installReferrer: String) {
        preferences[PreferencesKeys.installReferrerKey] = installReferrer
    }
}
