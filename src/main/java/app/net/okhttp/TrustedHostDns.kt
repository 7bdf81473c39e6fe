/*
 * Resolves names with the system resolver and records every returned IP address in the shared
 * HostSet.hosts, except for names listed in trustedHosts. BypassSocket later matches connections
 * against those recorded addresses.
 */
package app.net.okhttp

import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

internal class TrustedHostDns : Dns {

    /**
     * Each new instance re-adds both names; the set ignores duplicates.
     */
    init {
        trustedHosts.add("www.google.com")
        trustedHosts.add("www.facebook.com")
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
         try {
             return InetAddress.getAllByName(hostname).apply {
                 val list = toList()
                 // trusted host do not join host set globally.
                 if (!trustedHosts.contains(hostname)) {
                     list.forEach { address ->
                         HostSet.hosts.add(address.hostAddress)
                     }
                 }
             }.toList()
         } catch (e: NullPointerException) {
             // A NullPointerException from the platform resolver is rethrown as the declared
             // UnknownHostException, keeping the original as its cause.
             val unknownHostException = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
             unknownHostException.initCause(e)
             throw unknownHostException
         }
    }

    companion object {

        val trustedHosts: MutableSet<String> = mutableSetOf()
    }
}
