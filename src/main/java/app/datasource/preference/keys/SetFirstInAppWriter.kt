/*
 * Sets the isFirstInApp preference to false in MemStore.userStore, suspending until DataStore
 * commits the edit.
 */
package app.datasource.preference.keys

import androidx.datastore.preferences.core.edit
import app.datasource.MemStore

suspend fun setFirstInApp() {
    MemStore.userStore.edit { preferences ->
        preferences[PreferencesKeys.isFirstInApp] = false
    }
}
