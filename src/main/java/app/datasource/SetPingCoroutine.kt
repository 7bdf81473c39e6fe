package app.datasource

import app.utils.MutablePair

/**
 * Stores the latest [ping] for [key] and the time it was recorded, updating existing entries in place.
 */
suspend fun setPing(key: String, ping: Int) {
    // Updating in place keeps one entry per key; pingQueue holds the ping and admobQueue its
    // timestamp.
    MemStore.pingQueue.find { it.first == key }
        ?.apply { second = ping }
        ?: MemStore.pingQueue.add(MutablePair(key, ping))

    MemStore.admobQueue.find { it.first == key }
        ?.apply { second = System.currentTimeMillis() }
        ?: MemStore.admobQueue.add(MutablePair(key, System.currentTimeMillis()))
}
