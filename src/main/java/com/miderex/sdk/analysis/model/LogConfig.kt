/*
 * Holds a logging host and per-event sampling values that Gson fills from JSON by the serialized
 * names, and passes them between Android components as Parcelables. LogConfig writes its host
 * string and then its nested SampleConfig. SampleConfig writes its six ints in field order. Each
 * Parcel constructor reads back in exactly its writer's order, so reordering or adding a field
 * means changing the writer and the reader together.
 */
package com.miderex.sdk.analysis.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LogConfig(
    @SerializedName("host") var host: String? = null,
    @SerializedName("sampling") var sampling: SampleConfig? = null
) : Parcelable {
    @Keep
    data class SampleConfig(
        @SerializedName("conn") var connection: Int = MAX,
        @SerializedName("disc") var disconnect: Int = 0,
        @SerializedName("act") var sdkInit: Int = 0,
        @SerializedName("cstart") var connectStart: Int = 0,
        @SerializedName("api") var api: Int = 0,
        @SerializedName("con2") var traffic: Int = 0
    ) : Parcelable {
        /**
         * Naming the companion CREATOR gives SampleConfig the static CREATOR field that Parcel
         * reading looks up by reflection.
         */
        companion object CREATOR : Parcelable.Creator<SampleConfig> {
            override fun createFromParcel(parcel: Parcel): SampleConfig {
                return SampleConfig(parcel)
            }

            override fun newArray(size: Int): Array<SampleConfig?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the six ints in the same order that writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(connection)
            parcel.writeInt(disconnect)
            parcel.writeInt(sdkInit)
            parcel.writeInt(connectStart)
            parcel.writeInt(api)
            parcel.writeInt(traffic)
        }

        override fun describeContents(): Int {
            return 0
        }

    }


    companion object {
        const val MAX = 10000

        @JvmField
        val CREATOR = object : Parcelable.Creator<LogConfig> {
            override fun createFromParcel(parcel: Parcel): LogConfig {
                return LogConfig(parcel)
            }

            override fun newArray(size: Int): Array<LogConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Unparcels the nested SampleConfig with its own class loader; a null sampling written by
     * writeParcelable comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(SampleConfig::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(host)
        parcel.writeParcelable(sampling, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
