package lib.core.app.data.record

import java.util.concurrent.atomic.AtomicBoolean

/** Loaded once by BoosterApp at start; nothing else in the tree names it, so it holds only that state. */
class RecordRepository private constructor() {
    val loaded = AtomicBoolean(false)

    suspend fun load() {
        loaded.set(true)
    }

    companion object {
        val instance: RecordRepository by lazy { RecordRepository() }
    }
}
