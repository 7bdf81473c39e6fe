package com.miderex.attribution

import android.os.Bundle

/** Told of the channel bundle once Kochava resolves an attribution. */
interface ChannelListener {
    fun onGetKochava(bundle: Bundle)
}
