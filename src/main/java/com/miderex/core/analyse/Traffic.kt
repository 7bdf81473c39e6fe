/*
 * Holds one snapshot of tunnel traffic counters, all in longs starting at zero, and lets it travel
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the six fields in the same
 * order, since a Parcel carries no field names.
 */
package com.miderex.core.analyse

import android.os.Parcel
import android.os.Parcelable

/**
 * Traffic through the tunnel: byte totals, the speeds (bytes per second) of the last measure and
 * the highest speeds seen.
 */
data class Traffic(
    var uploadTotal: Long = 0L,
    var downloadTotal: Long = 0L,
    var uploadSpeed: Long = 0L,
    var downloadSpeed: Long = 0L,
    var maxUploadSpeed: Long = 0L,
    var maxDownloadSpeed: Long = 0L,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(uploadTotal)
        dest.writeLong(downloadTotal)
        dest.writeLong(uploadSpeed)
        dest.writeLong(downloadSpeed)
        dest.writeLong(maxUploadSpeed)
        dest.writeLong(maxDownloadSpeed)
    }

    /**
     * Reads in constructor-parameter order, matching writeToParcel; a new field must go in at the
     * same position in both.
     */
    constructor(source: Parcel) : this(
        source.readLong(), source.readLong(), source.readLong(), source.readLong(), source.readLong(), source.readLong(),
    )

    companion object {
        // @JvmField makes CREATOR a static field, which Parcelable unmarshalling looks up.
        @JvmField
        val CREATOR: Parcelable.Creator<Traffic> = object : Parcelable.Creator<Traffic> {
            override fun createFromParcel(source: Parcel): Traffic = Traffic(source)
            override fun newArray(size: Int): Array<Traffic?> = arrayOfNulls(size)
        }
    }
}
