/*
 * Collects static networking helpers. Address parsing tries IPv4, then IPv6, and below Android Q
 * builds the IPv6 result through a hidden InetAddress method found by reflection. Close calls
 * swallow IOException, the ConnectivityManager lookup is cached, and there are MD5 hex strings and
 * user and storage lookups from a Context. The extension functions hold the logic, and same-named
 * plain functions with renamed JVM names only forward to them.
 */
package app.net.pool

import android.content.Context
import android.net.ConnectivityManager
import android.net.LocalSocket
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Process
import android.os.UserManager
import android.system.Os
import android.system.OsConstants
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.math.BigInteger
import java.net.InetAddress
import java.nio.channels.SelectableChannel
import java.security.MessageDigest
import kotlin.math.pow

object NetworkUtils {

    /** A public address the code names (a DNS server, a probe's web server), or the one host that the setting
     * vpn.public.host gives for all of them. */
    fun publicHost(address: String): String = System.getProperty("vpn.public.host") ?: address

    /**
     * Returns null instead of throwing when the system refuses the query with SecurityException,
     * so a refused query looks the same to callers as a network with no known capabilities.
     */
    fun ConnectivityManager.getNetworkCapabilitiesSafe(network: Network): NetworkCapabilities? {
        return try {
            getNetworkCapabilities(network)
        } catch (_: SecurityException) {
            null
        }
    }


    fun getNoBackupDir(context: Context): File = context.noBackupFilesDir

    /**
     * Set by the first successful lookup in getConnectivityManager and reused by every later call.
     */
    private var connectivityManager: ConnectivityManager? = null

    @JvmField
    val fileList = ArrayList<File>()

    /**
     * Resolved once, on first access, through the holder below; it stays null on Q and later,
     * where parseInetAddress never reads it.
     */
    val parseNumericAddressMethod by lazy(NumericAddressMethodHolder.instance)

    // Looks up the hidden InetAddress.parseNumericAddress on API levels below Q
    private class NumericAddressMethodHolder : () -> Method? {

        companion object {
            val instance = NumericAddressMethodHolder()
        }

        // Only below Q is the hidden method looked up and made accessible; getDeclaredMethod
        // throws NoSuchMethodException if the method is absent.
        override fun invoke(): Method? {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                InetAddress::class.java.getDeclaredMethod("parseNumericAddress", String::class.java).also {
                    it.isAccessible = true
                }
            } else null
        }
    }


    /**
     * Matches exactly eight characters, each 0 or 1.
     */
    val binaryBytePattern = Regex("[0-1]{8}")

    fun parseBinaryByte(binaryString: String): String {
        if (!binaryBytePattern.matches(binaryString))
            throw IllegalArgumentException("not a 8-bit binary integer string")
        // Turns eight binary digits into their decimal value as text; for example 00000101 gives 4
        // + 1 = 5 and returns "5", and any other input throws IllegalArgumentException.
        var result = 0
        for ((i, c) in binaryString.withIndex()) {
            // Each digit is weighted by 2 to the power of its distance from the right end, so
            // index 0 carries 128 and index 7 carries 1.
            result += (c.code - '0'.code) * 2.0f.pow((7 - i).toFloat()).toInt()
        }
        return result.toString()
    }

    fun LocalSocket.closeSocket(source: String) {
        try {
            close()
        } catch (ignored: IOException) {

        } catch (e: java.lang.Exception) {
            throw e
        }

    }

    /**
     * Function extension to close Selectable Channel that ignores IOException
     */
    fun SelectableChannel.closeChannel(source: String) {
        try {
            close()
        } catch (ignored: IOException) {

        } catch (e: java.lang.Exception) {
            throw e
        }

    }

    fun getConnectivityManager(context: Context): ConnectivityManager? {
        // The unlocked read skips the lock once a manager is cached, and the second read inside
        // the lock stops two threads from both fetching it. When the service is not a
        // ConnectivityManager, null is stored and returned, so the next call tries again.
        return connectivityManager ?: synchronized(NetworkUtils::class.java) {
            connectivityManager ?: context.getSystemService(Context.CONNECTIVITY_SERVICE).let {
                if (it is ConnectivityManager) {
                    it
                } else null
            }.also { connectivityManager = it }
        }
    }

    /**
     * An extension such as String.md5() compiles to the same JVM signature, md5(String), as this
     * function, so without the renamed JVM names the declarations would clash; each of these
     * wrappers only forwards to its extension.
     */
    @JvmName("md5Of")
    fun md5(value: String): String = value.md5()

    @JvmName("closeChannelOf")
    fun closeChannel(channel: SelectableChannel, source: String) = channel.closeChannel(source)

    @JvmName("closeSocketOf")
    fun closeSocket(socket: LocalSocket, source: String) = socket.closeSocket(source)

    @JvmName("getNetworkCapabilitiesSafeOf")
    fun getNetworkCapabilitiesSafe(cm: ConnectivityManager, network: Network) = cm.getNetworkCapabilitiesSafe(network)

    fun String.md5(): String {
        val md = MessageDigest.getInstance("MD5")
        // Signum 1 makes BigInteger read the digest as unsigned, and toString(16) drops leading
        // zeros, so padStart restores 32 hex characters; a digest starting with byte 0x0A would
        // otherwise give only 31.
        val bigInt = BigInteger(1, md.digest(toByteArray())).toString(16).padStart(32, '0')
        return bigInt.toString()
    }

    fun getUserSerialNumber(context: Context): Long {
        // The cast is unchecked, so a Context whose user service is not a UserManager throws
        // ClassCastException.
        val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
        return userManager.getSerialNumberForUser(Process.myUserHandle())
    }

    fun parseInetAddress(numericAddress: String): InetAddress? {
        // IPv4 is tried first and returned at once on success; only text that fails as IPv4 is
        // tried as IPv6, and null comes back when neither form parses.
        Os.inet_pton(
            OsConstants.AF_INET,
            numericAddress
        )?.let { return it }

        return Os.inet_pton(
            OsConstants.AF_INET6,
            numericAddress
        )?.let {
            // From Q on, the address from inet_pton is returned as is; below Q the hidden
            // parseNumericAddress builds the result, and a null method or a non-InetAddress result
            // gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return it

            return parseNumericAddressMethod?.invoke(null, numericAddress) as? InetAddress
        }
    }
}
