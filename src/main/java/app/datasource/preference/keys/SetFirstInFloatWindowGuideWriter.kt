/*
 * Writes false to isFirstInFloatWindowGuide in MemStore.userStore through an atomic DataStore edit
 * that suspends until saved.
 */
package app.datasource.preference.keys

import androidx.datastore.preferences.core.edit
import app.datasource.MemStore

suspend fun setFirstInFloatWindowGuide() {
    MemStore.userStore.edit { preferences ->
        preferences[PreferencesKeys.isFirstInFloatWindowGuide] = false
    }
}
