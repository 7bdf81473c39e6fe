/*
 * Declares the single start hook that the network monitors implement to begin listening.
 */
package app.network3

import android.content.Context

internal interface NetworkWatcher {
    fun start(context: Context)
}
