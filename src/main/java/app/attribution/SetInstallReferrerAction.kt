package app.attribution

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

class SetInstallReferrerAction(
    @JvmField val installReferrer: String
) {
    suspend operator fun invoke() {
        // The referrer is written inside one DataStore edit, applied atomically.
        @Suppress("UNCHECKED_CAST")
        (PreferencesKeys.dataStore.value as DataStore<Preferences>).edit(
            SetInstallReferrerEditAction(this, null) as suspend (MutablePreferences) -> Unit
        )
    }
}
