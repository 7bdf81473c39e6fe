/*
 * Looks up a platform method once through reflection, then reuses it to mark a socket's file
 * descriptor and reports the outcome as a Boolean. The class and method lookups run under a lock
 * on the object's class with double-checked locking. protectClass also serves as the "lookup
 * already attempted" flag.
 */
package app.connection

import android.annotation.SuppressLint
import java.io.FileDescriptor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.Socket

object VpnSocketProtector {

    @Volatile
    var protectClass: Class<*>? = null
    var protectMethod: Method? = null

    @delegate:SuppressLint("DiscouragedPrivateApi")
    val fileDescriptorMethod: Method by lazy { Socket::class.java.getDeclaredMethod("getFileDescriptor$") }

    // Calls the hidden NetworkUtils.protectFromVpn through reflection; false when it is unavailable
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun protect(fileDescriptor: FileDescriptor): Boolean {
        if (protectClass == null) {
            synchronized(VpnSocketProtector::class.java) {
                if (protectClass == null) {
                    val cls = Class.forName("android.net.NetworkUtils")
                    // If this lookup throws, protectClass is still set, so later calls skip the
                    // lookup and return false.
                    try {
                        protectMethod = cls.getDeclaredMethod("protectFromVpn", FileDescriptor::class.java)
                    } finally {
                        protectClass = cls
                    }
                }
            }
        }
        // A null protectMethod or a non-Boolean return both give false rather than throwing.
        return protectMethod?.invoke(protectClass, fileDescriptor) as? Boolean ?: false
    }
}
