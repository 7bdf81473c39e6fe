package app.datasource.preference.keys

import androidx.datastore.preferences.core.edit
import app.datasource.MemStore

/**
 * Writer func for first open app.
 */
suspend fun updateUserFirstOpen() {
    // If the write throws, the exception propagates and the stored value stays unchanged.
    MemStore.userStore.edit { preferences ->
        preferences[PreferencesKeys.userFirstOpen] = false
    }
}
