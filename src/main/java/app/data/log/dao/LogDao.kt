/*
 * Wraps the abstract log queries so callers get a fallback instead of an exception: a failed count
 * gives 0, and a failed latest-entries query gives null.
 */
package app.data.log.dao

import com.miderex.gamebooster.datasource.entity.LogEntity

abstract class LogDao {

    abstract fun insert(log: LogEntity)

    abstract fun delete(log: LogEntity)

    abstract fun countSince(time:Long): Int

    fun getCountSince(time:Long): Int {
        return runCatching {
            countSince(time)
        }.getOrNull() ?: 0
    }

    abstract fun queryLatest(limit: Int): List<LogEntity>

    fun getLatest(limit: Int): List<LogEntity>? = runCatching {
        queryLatest(limit)
    }.getOrNull()

}
