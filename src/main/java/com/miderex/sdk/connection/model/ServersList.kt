/*
 * Gson-mapped server list response holding an error code and an optional list of Server entries,
 * each of which Android can pass between components as a Parcelable. A server's identity rests on
 * serverId alone, so ServersList equality and hashing compare servers by id only. The unavailable
 * flag is never written to the parcel.
 */
package com.miderex.sdk.connection.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ServersList(
    @SerializedName("e") var errno: Int,
    @SerializedName("sl") var data: List<Server>?
) {
    @Keep
    data class Server(
        @SerializedName("id") var serverId: Int,
        @SerializedName("conf") var config: String?,
        @SerializedName("204") var link: String?,
        @SerializedName("ss") var rating: String?,
    ) : Parcelable {
        /**
         * Declared outside the constructor, so it is left out of the parcel and out of equals and
         * hashCode, and a parcel round trip resets it to false.
         */
        var unavailable = false

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != Server::class.java) return false

            other as Server

            // Servers with the same serverId are equal even when config, link or rating differ,
            // which matches hashCode returning serverId.
            return serverId == other.serverId
        }

        override fun hashCode(): Int = serverId

        override fun toString(): String {
            return "Server(serverId=$serverId, config=$config, link=$link, rating=$rating, unavailable=$unavailable)"
        }

        override fun describeContents(): Int = 0

        /**
         * Write order must match the Parcel constructor's read order, which is the int first and
         * then config, link and rating as strings.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(serverId)
            dest.writeString(config)
            dest.writeString(link)
            dest.writeString(rating)

        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Server> = object : Parcelable.Creator<Server> {
                override fun createFromParcel(source: Parcel): Server = Server(source)

                override fun newArray(size: Int): Array<Server?> = arrayOfNulls(size)
            }
        }

        /**
         * Reads fields in writeToParcel's order, and a null string written there reads back as
         * null.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
        )

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServersList) return false

        if (errno != other.errno) return false
        // Delegates to Server.equals, so two lists match when they hold the same ids in the same
        // order.
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = errno
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ServersList(errno=$errno, data=$data)"
    }
}
