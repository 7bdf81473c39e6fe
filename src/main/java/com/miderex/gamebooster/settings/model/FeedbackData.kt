package com.miderex.gamebooster.settings.model

import androidx.annotation.Keep
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * 提交反馈的数据
 *
 */

@Keep
data class FeedbackData(
    var email: String? = null, var suggestion: String? = null,
    var pictures: ConcurrentHashMap<String, InputStream> = ConcurrentHashMap()
)
