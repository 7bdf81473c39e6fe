/*
 * Stores false under isFirstInFloatWindow in MemStore.userStore; the edit runs atomically, and
 * repeated calls leave the same value.
 */
package app.datasource.preference.keys

import androidx.datastore.preferences.core.edit
import app.datasource.MemStore

suspend fun setFirstInFloatWindow() {
    MemStore.userStore.edit { preferences ->
        preferences[PreferencesKeys.isFirstInFloatWindow] = false
    }
}
