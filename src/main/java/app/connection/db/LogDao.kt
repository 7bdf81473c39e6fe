package app.connection.db

import com.miderex.sdk.db.entity.LogEntity

/**
 * The SDK log table (`Log` of database "com.barbour.sdk.vpn"): rows are written when sampled and deleted once
 * uploaded.
 */
abstract class LogDao {

    abstract fun insert(log: LogEntity)

    abstract fun delete(log: LogEntity)

    /** The oldest rows first, at most limit of them. */
    abstract fun loadLogs(limit: Int): List<LogEntity>
}
