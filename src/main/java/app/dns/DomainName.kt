package app.dns

class DomainName(var host:String,var status:Int,var ip:String,var ttl:Long) {

    override fun toString(): String {
        return "DomainName(host=$host, status=$status, ip=$ip, ttl=$ttl)"
    }

    /**
     * Equality and hashCode use host alone, so ip, status and ttl never affect matching.
     */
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
