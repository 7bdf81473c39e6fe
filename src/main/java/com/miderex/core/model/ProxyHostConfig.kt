package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The host rules a connect hands to the VPN service: the mode (100 bypass list, 101 pass list,
 * 102 transparent), the apps/hosts of that list, and the remote and local host lists.
 */
class ProxyHostConfig(
    var proxyMode: Int,
    var apps: List<String>?,
    var remoteHosts: List<String>?,
    var localHosts: List<String>?,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(proxyMode)
        dest.writeStringList(apps)
        dest.writeStringList(remoteHosts)
        dest.writeStringList(localHosts)
    }

    constructor(source: Parcel) : this(
        source.readInt(), source.createStringArrayList(), source.createStringArrayList(), source.createStringArrayList(),
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProxyHostConfig> = object : Parcelable.Creator<ProxyHostConfig> {
            override fun createFromParcel(source: Parcel): ProxyHostConfig = ProxyHostConfig(source)
            override fun newArray(size: Int): Array<ProxyHostConfig?> = arrayOfNulls(size)
        }
    }
}
