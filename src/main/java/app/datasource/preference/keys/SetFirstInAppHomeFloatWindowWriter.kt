package app.datasource.preference.keys

import androidx.datastore.preferences.core.edit
import app.datasource.MemStore

/**
 * Marks the first-in-app home float window flag as false.
 */
suspend fun setFirstInAppHomeFloatWindow() {
    // edit suspends until the new value has been persisted to disk.
    MemStore.userStore.edit { preferences ->
        preferences[PreferencesKeys.isFirstInAppHomeFloatWindow] = false
    }
}
