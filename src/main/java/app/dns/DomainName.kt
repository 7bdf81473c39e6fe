/*
 * Holds one host record with status, IP and TTL; equality and hashing use only the host, so two
 * records for the same host count as duplicates in sets and maps.
 */
package app.dns

class DomainName(@JvmField var host:String,@JvmField var status:Int,@JvmField var ip:String,@JvmField var ttl:Long) {

    override fun toString(): String {
        return "DomainName(host=$host, status=$status, ip=$ip, ttl=$ttl)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as DomainName

        if (host != other.host) return false

        return true
    }

    override fun hashCode(): Int {
        return host.hashCode()
    }
}
