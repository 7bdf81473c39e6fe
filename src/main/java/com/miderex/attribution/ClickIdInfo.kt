/*
 * Carries an integer errno and a nullable click id, mapped by Gson to the JSON keys "e" and
 * "clickid", and lets the pair move between Android components as a Parcelable.
 */
package com.miderex.attribution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ClickIdInfo(
    @SerializedName("e") var errno: Int,
    @SerializedName("clickid") var clickId: String?
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes, errno then clickId; changing one order without the
     * other mixes the values up.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(errno)
        parcel.writeString(clickId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClickIdInfo> {
        override fun createFromParcel(parcel: Parcel): ClickIdInfo {
            return ClickIdInfo(parcel)
        }

        override fun newArray(size: Int): Array<ClickIdInfo?> {
            return arrayOfNulls(size)
        }
    }

}
