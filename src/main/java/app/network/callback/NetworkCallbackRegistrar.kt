/*
 * Lets either callback be registered with the system through one call.
 */
package app.network.callback

import android.content.Context

interface NetworkCallbackRegistrar {
    fun register(context: Context)
}
