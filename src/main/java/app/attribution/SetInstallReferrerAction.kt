package app.attribution

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit

class SetInstallReferrerAction(
    @JvmField val installReferrer: String
) {
    suspend operator fun invoke() {
        // The referrer is written inside one DataStore edit, applied atomically.
        @Suppress("UNCHECKED_CAST")
        PreferencesKeys.dataStore.value.edit(
            SetInstallReferrerEditAction(this, null) as suspend (MutablePreferences) -> Unit
        )
    }
}
