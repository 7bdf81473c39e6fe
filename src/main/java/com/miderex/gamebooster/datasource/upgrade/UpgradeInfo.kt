/*
 * Holds the update descriptor that Gson parses from short JSON keys, and passes it between Android
 * components as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, and CREATOR ties the two together. forced() turns the action code
 * into a must-update flag.
 */
package com.miderex.gamebooster.datasource.upgrade

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpgradeInfo(
        @SerializedName("e")
        var errno: Int,
        @SerializedName("vc")
        var versionCode: Int,
        @SerializedName("vn")
        var versionName: String?,
        @SerializedName("t")
        var title: String?,
        @SerializedName("c")
        var content: List<String>?,
        @SerializedName("a")
        var action: Int, // 1 - upgrade 必须更新
        @SerializedName("g")
        var gp: String?,
        @SerializedName("u")
        var apkLink: String?
) : Parcelable {
    /**
     * Only action 1 counts as forced; 0 or any other value does not.
     */
    fun forced(): Boolean {
        return action == 1
    }

    /**
     * Reads errno, versionCode, versionName, title, content, action, gp and apkLink, the same
     * order writeToParcel uses; a mismatch would shift every later value into the wrong field.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        source.readInt(),
        source.readString(),
        source.readString()
    )

    // errno is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UpgradeInfo

        if (versionCode != other.versionCode) return false
        if (versionName != other.versionName) return false
        if (title != other.title) return false
        if (content != other.content) return false
        if (action != other.action) return false
        if (gp != other.gp) return false
        if (apkLink != other.apkLink) return false

        return true
    }

    /**
     * Combines the same seven fields as equals with the usual 31 multiplier, with nulls counting
     * as 0, so equal objects always hash equal.
     */
    override fun hashCode(): Int {
        var result = versionCode
        result = 31 * result + (versionName?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + action
        result = 31 * result + (gp?.hashCode() ?: 0)
        result = 31 * result + (apkLink?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(writeBuffer: Parcel, flags: Int) = with(writeBuffer) {
        writeInt(errno)
        writeInt(versionCode)
        writeString(versionName)
        writeString(title)
        // A null list is written as a marker that createStringArrayList reads back as null, so a
        // missing content survives the round trip.
        writeStringList(content)
        writeInt(action)
        writeString(gp)
        writeString(apkLink)
    }

    /**
     * 0 means no file descriptors are written.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpgradeInfo> = object : Parcelable.Creator<UpgradeInfo> {
            override fun createFromParcel(source: Parcel): UpgradeInfo = UpgradeInfo(source)
            // Slots start as null and are filled by the framework.
            override fun newArray(size: Int): Array<UpgradeInfo?> = arrayOfNulls(size)
        }
    }
}
