package com.miderex.gamebooster.settings.model

import android.net.Uri
import androidx.annotation.Keep

/**
 * 反馈中的图片信息
 *
 */

@Keep
data class Picture (var data: Uri? = null, var name: String? = null)
