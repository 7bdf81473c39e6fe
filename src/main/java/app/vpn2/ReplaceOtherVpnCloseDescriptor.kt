/*
 * Closes the given parcel file descriptor when run in a coroutine. It returns Unit after closing,
 * or null when there was no descriptor.
 */
package app.vpn2

import android.os.ParcelFileDescriptor
import kotlinx.coroutines.CoroutineScope

internal class ReplaceOtherVpnCloseDescriptor(
    private val descriptor: ParcelFileDescriptor?
) :
    suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return if (descriptor == null) null else {
            descriptor.close()
            Unit
        }
    }
}
