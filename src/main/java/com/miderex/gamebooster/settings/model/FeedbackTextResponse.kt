/*
 * Holds the server's reply to a text feedback submission, mapping the JSON code, msg and taskid,
 * and isSuccessful is true only when code is 200.
 */
package com.miderex.gamebooster.settings.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 提交反馈（文字）服务器返回的数据
 *
 */

@Keep
data class FeedbackTextResponse(

    @SerializedName("code")
    var errno: Int,

    @SerializedName("msg")
    var message: String? = null,

    @SerializedName("taskid")
    var taskId: String? = null
     ) {

    fun isSuccessful(): Boolean {
        return errno == 200
    }
}
