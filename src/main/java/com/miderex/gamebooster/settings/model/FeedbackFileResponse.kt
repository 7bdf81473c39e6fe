/*
 * Holds the server's reply to a file feedback upload, mapping the JSON code and msg, and
 * isSuccessful is true only when code is 200.
 */
package com.miderex.gamebooster.settings.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 提交反馈（文件）服务器返回的数据
 *
 */

@Keep
data class FeedbackFileResponse(

    @SerializedName("code")
    var errno: Int,

    @SerializedName("msg")
    var message: String? = null ) {

    fun isSuccessful(): Boolean {
        return errno == 200
    }
}
