/*
 * Saves the given uuid in MemStore.userStore, overwriting any earlier value, and suspends until
 * DataStore persists it.
 */
package app.datasource.preference.keys

import androidx.datastore.preferences.core.edit
import app.datasource.MemStore

suspend fun updateUuid(uuid: String) {
    MemStore.userStore.edit { preferences ->
        preferences[PreferencesKeys.uuid] = uuid
    }
}
