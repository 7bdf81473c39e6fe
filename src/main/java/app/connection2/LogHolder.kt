package app.connection2

/**
 * A pending connection, known by its strategy-city-group key.
 */
class LogHolder(val key: String)
