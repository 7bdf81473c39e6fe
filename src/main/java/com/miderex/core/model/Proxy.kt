package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One proxy server: Gson reads it from a server's decoded `conf`, and the client hands it to the
 * VPN service through the binder as a Parcelable. The city fields (abbreviation, cityId, serverId,
 * groupId, premium) are filled in by the client from the server list after decoding.
 */
class Proxy(
    var id: Int = 0,
    var name: String? = null,
    var host: String? = null,
    var port: Int = 0,
    var password: String? = null,
    var method: String? = null,
    var protocol: Int = 0,
    var enabled: Boolean = true,
    var country: String? = null,
    var city: String? = null,
    var tag: String? = null,
    var bypass: Boolean = false,
    var adsServer: Boolean = false,
    var extraOption: Boolean = false,
    var ffPlugin: Boolean = false,
    var ffPluginOpts: String = "",
    var vvPlugin: Boolean = false,
    var vvPluginOpts: String = "",
    var pretendHeader: Boolean = false,
    var abbreviation: String? = null,
    var cityId: Int = 0,
    var serverId: Int = 0,
    var groupId: Int = 0,
    var premium: Boolean = false,
) : Parcelable {

    /** No host to connect to: the server cannot be used. */
    fun noHost(): Boolean = host.isNullOrBlank()

    /** No valid port: the server cannot be used. */
    fun badPort(): Boolean = port !in 1..65535

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(host)
        dest.writeInt(port)
        dest.writeString(password)
        dest.writeString(method)
        dest.writeInt(protocol)
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeString(country)
        dest.writeString(city)
        dest.writeString(tag)
        dest.writeInt(if (bypass) 1 else 0)
        dest.writeInt(if (adsServer) 1 else 0)
        dest.writeInt(if (extraOption) 1 else 0)
        dest.writeInt(if (ffPlugin) 1 else 0)
        dest.writeString(ffPluginOpts)
        dest.writeInt(if (vvPlugin) 1 else 0)
        dest.writeString(vvPluginOpts)
        dest.writeInt(if (pretendHeader) 1 else 0)
        dest.writeString(abbreviation)
        dest.writeInt(cityId)
        dest.writeInt(serverId)
        dest.writeInt(groupId)
        dest.writeInt(if (premium) 1 else 0)
    }

    constructor(source: Parcel) : this(
        source.readInt(), source.readString(), source.readString(), source.readInt(), source.readString(),
        source.readString(), source.readInt(), source.readInt() != 0, source.readString(), source.readString(),
        source.readString(), source.readInt() != 0, source.readInt() != 0, source.readInt() != 0,
        source.readInt() != 0, source.readString() ?: "", source.readInt() != 0, source.readString() ?: "",
        source.readInt() != 0, source.readString(), source.readInt(), source.readInt(), source.readInt(),
        source.readInt() != 0,
    )

    override fun toString(): String = "Proxy(id=$id, name=$name, host=$host, port=$port, method=$method, " +
        "country=$country, city=$city, cityId=$cityId, serverId=$serverId, groupId=$groupId, premium=$premium)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Proxy> = object : Parcelable.Creator<Proxy> {
            override fun createFromParcel(source: Parcel): Proxy = Proxy(source)
            override fun newArray(size: Int): Array<Proxy?> = arrayOfNulls(size)
        }
    }
}
