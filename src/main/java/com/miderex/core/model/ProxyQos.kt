package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The QoS test result of one proxy, sent from the VPN service to the client. status is the
 * server's status.json answer (1 up, 0 down, 2 unknown); the rates run from 0 to 1; ping is the
 * median lookup time through the proxy in ms (-1 none).
 */
class ProxyQos(
    var id: Int,
    var host: String?,
    var port: Int,
    var country: String?,
    var city: String?,
    var protocol: Int,
    var tag: String?,
    var errorRate: Float,
    var dropRate: Float,
    var tcpFailRate: Float,
    var ping: Float,
    var status: Int,
) : Parcelable {

    /** Lower is better: the share of failed probes plus a small part for the ping. */
    val score: Float
        get() = if (status == 0) Float.MAX_VALUE
        else dropRate + errorRate + tcpFailRate + (if (ping < 0) 2000f else ping) / 2000f

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(host)
        dest.writeInt(port)
        dest.writeString(country)
        dest.writeString(city)
        dest.writeInt(protocol)
        dest.writeString(tag)
        dest.writeFloat(errorRate)
        dest.writeFloat(dropRate)
        dest.writeFloat(tcpFailRate)
        dest.writeFloat(ping)
        dest.writeInt(status)
    }

    constructor(source: Parcel) : this(
        source.readInt(), source.readString(), source.readInt(), source.readString(), source.readString(),
        source.readInt(), source.readString(), source.readFloat(), source.readFloat(), source.readFloat(),
        source.readFloat(), source.readInt(),
    )

    override fun toString(): String = "ProxyQos(host=$host, port=$port, status=$status, dropRate=$dropRate, " +
        "errorRate=$errorRate, tcpFailRate=$tcpFailRate, ping=$ping)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProxyQos> = object : Parcelable.Creator<ProxyQos> {
            override fun createFromParcel(source: Parcel): ProxyQos = ProxyQos(source)
            override fun newArray(size: Int): Array<ProxyQos?> = arrayOfNulls(size)
        }
    }
}
