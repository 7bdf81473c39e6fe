package com.miderex.gamebooster.home.activity

import com.google.android.gms.tasks.OnFailureListener

/**
 * Ignores the failure, so a link that cannot be resolved leaves the channel and subchannel
 * unchanged.
 */
object DeepLinkFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        // Failures to resolve a dynamic link are ignored
    }

}
