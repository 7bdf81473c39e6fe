package app.net.okhttp

/**
 * Holds a process-wide, mutable set of host name strings, initially empty.
 */
object HostSet {
    val hosts: HashSet<String> = HashSet(20)
}
