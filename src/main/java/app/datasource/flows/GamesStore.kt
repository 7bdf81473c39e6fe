/*
 * Builds the games DataStore lazily, on first read of prefsLazy's value, backed by games.pb in the
 * app's data-store directory.
 */
package app.datasource.flows

import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import app.datasource.MemStore
import app.proto.serializer.GamesProtoSerializer
import com.miderex.gamebooster.datasource.proto.GamesProto

/**
 * MemStore.context is read only when the store first opens its file, not when this is declared.
 */
private val gamesStore: Lazy<DataStore<GamesProto>> = lazy {
    DataStoreFactory.create(serializer = GamesProtoSerializer, produceFile = { MemStore.context.dataStoreFile("games.pb") })
}

/** The game catalogue store that GameInfoFlow reads and UpdateGameInfoAction replaces. */
val MemStore.prefsLazy: Lazy<DataStore<GamesProto>>
    get() = gamesStore
