package app.dns

/**
 * Stops the local DNS server of [client]: its receive loop ends and its channel monitor closes.
 */
suspend fun DnsServerStopJob(client: Dns2Socks5Client) {
    client.running = false
    client.dns0Main.finish().join()
}
