/*
 * Carries the nine network endpoints that the VPN setup shares: the local SOCKS5 proxy, local DNS,
 * tunnel and VPN addresses, and the US SOCKS5 proxy. The constructor rejects null for each of the
 * six strings. equals, hashCode and toString cover all nine fields in declaration order, so two
 * instances built from equal values compare equal and hash alike.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class Config {
    public String localSocks5Address;
    public int localSocks5Port;
    public String localDnsAddress;
    public int localDnsPort;
    public String tunAddress;
    public String vpnNormalAddress;
    public String vpnDnsAddress;
    public String localUSSocks5Address;
    public int localUSSocks5Port;

    /**
     * Throwing here on any null string is what lets hashCode call hashCode on each string field
     * without a null check.
     */
    public Config(String localSocks5Address, int localSocks5Port,
                  String localDnsAddress, int localDnsPort,
                  String tunAddress, String vpnNormalAddress,
                  String vpnDnsAddress, String localUSSocks5Address,
                  int localUSSocks5Port) {
        Intrinsics.checkNotNullParameter(localSocks5Address, "localSocks5Address");
        Intrinsics.checkNotNullParameter(localDnsAddress, "localDnsAddress");
        Intrinsics.checkNotNullParameter(tunAddress, "tunAddress");
        Intrinsics.checkNotNullParameter(vpnNormalAddress, "vpnNormalAddress");
        Intrinsics.checkNotNullParameter(vpnDnsAddress, "vpnDnsAddress");
        Intrinsics.checkNotNullParameter(localUSSocks5Address, "localUSSocks5Address");

        this.localSocks5Address = localSocks5Address;
        this.localSocks5Port = localSocks5Port;
        this.localDnsAddress = localDnsAddress;
        this.localDnsPort = localDnsPort;
        this.tunAddress = tunAddress;
        this.vpnNormalAddress = vpnNormalAddress;
        this.vpnDnsAddress = vpnDnsAddress;
        this.localUSSocks5Address = localUSSocks5Address;
        this.localUSSocks5Port = localUSSocks5Port;
    }

    /**
     * Fields are compared in declaration order and the first difference returns false. Strings are
     * compared by value through Intrinsics.areEqual and ports with ==. Because the class is final,
     * the instanceof test acts as an exact class check.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof Config)) {
            return false;
        }

        Config config2 = (Config) other;
        if (!Intrinsics.areEqual(this.localSocks5Address, config2.localSocks5Address)) {
            return false;
        }
        if (this.localSocks5Port != config2.localSocks5Port) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localDnsAddress, config2.localDnsAddress)) {
            return false;
        }
        if (this.localDnsPort != config2.localDnsPort) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tunAddress, config2.tunAddress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vpnNormalAddress, config2.vpnNormalAddress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vpnDnsAddress, config2.vpnDnsAddress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localUSSocks5Address, config2.localUSSocks5Address)) {
            return false;
        }
        return this.localUSSocks5Port == config2.localUSSocks5Port;
    }

    /**
     * Prints every field as a name=value pair, in the same order as the constructor parameters.
     */
    public String toString() {
        return "Config(localSocks5Address=" + this.localSocks5Address + ", localSocks5Port=" + this.localSocks5Port + ", localDnsAddress=" + this.localDnsAddress + ", localDnsPort=" + this.localDnsPort + ", tunAddress=" + this.tunAddress + ", vpnNormalAddress=" + this.vpnNormalAddress + ", vpnDnsAddress=" + this.vpnDnsAddress + ", localUSSocks5Address=" + this.localUSSocks5Address + ", localUSSocks5Port=" + this.localUSSocks5Port + ')';
    }

    /**
     * Folds the fields as h = h * 31 + next, starting from the first string's hash, with ports
     * added as plain ints. Overflow wraps silently, which still gives equal objects equal hashes.
     */
    @Override
    public int hashCode() {
        return (((((((((((((((this.localSocks5Address.hashCode() * 31) + this.localSocks5Port) * 31) + this.localDnsAddress.hashCode()) * 31) + this.localDnsPort) * 31) + this.tunAddress.hashCode()) * 31) + this.vpnNormalAddress.hashCode()) * 31) + this.vpnDnsAddress.hashCode()) * 31) + this.localUSSocks5Address.hashCode()) * 31) + this.localUSSocks5Port;
    }
}
