package app.connection2

/**
 * Has no members, so instances carry no state or behaviour.
 */
class LogHolder
