package app.attribution

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile

object PreferencesDataStoreFactory : () -> DataStore<Preferences> {
    override fun invoke(): DataStore<Preferences> {
        // AttributionState.context must be set before the first call, because getContext throws while
        // it is null.
        val context = AttributionState.getContext()
        return PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("com.miderex.channeldata_store_preferences") }
    }
}
