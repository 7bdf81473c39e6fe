/*
 * Suspending entry point that calls run on the given process guard.
 */
package app.proxy

internal suspend fun startInternal(connection: ProxyQosServer.ProcessGuard) {
    with(connection) { run() }
}
