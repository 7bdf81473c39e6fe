/*
 * Holds process-wide app state in one lazily created singleton: the Android context, its
 * SharedPreferences, optional code lists, two config strings and cached system services. Callers
 * reach it through getInstance or the instance field, and must assign context and preferences
 * before anything reads them, since both are lateinit. resolveConfig picks which config string to
 * hand out: a required default when AppConfigStore's V3 flag is on, otherwise the stored config
 * only for package names whose MD5 hex is in a fixed set. The service getters fetch from the
 * context once and then reuse the cached object.
 */
package app.carrier

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import app.connection.AppConfigStore
import app.net.pool.NetworkUtils
import java.util.Locale

class Memory {
    lateinit var preferences: SharedPreferences
    lateinit var context: Context

    /**
     * Nothing in this class assigns these lists; they stay null until a caller sets them.
     */
    var allowedCodes: List<String>? = null
    var deniedCodes: List<String>? = null

    /**
     * storedConfig is returned for matching packages on the non-V3 path; defaultConfig is returned
     * on the V3 path.
     */
    var storedConfig = ""
    var defaultConfig = ""

    fun resolveConfig(): String {
        return if (AppConfigStore.useV3Keys) {
            // Throws IllegalArgumentException with this message when V3 keys are on and no default
            // config has been set.
            require(defaultConfig.isNotEmpty()) { "Please add default config for new user." }
            defaultConfig
        } else {
            // The hash comes from the singleton's context, not this object's, so the singleton
            // needs its context even when another Memory runs this; lowercasing with
            // Locale.ENGLISH keeps the hex comparison independent of the device locale.
            if (instance == null) {
                synchronized(Memory::class.java) {
                    if (instance == null) instance = Memory()
                }
            }
            // Package name hashes that keep the stored config
            when (NetworkUtils.md5(instance!!.context.packageName).lowercase(Locale.ENGLISH)) {
                "f075e535475229837903e0870f14c921",
                "fe93391cbceaa38a4127ee186c6b5b94",
                "3e5b32cc367cd8a367fa7ef81045c207",
                "b952df3e90ff9412701c73cb668421e0",
                "7bad0384bd494c268f870a473702531a",
                "93a79dc0152eeabd7dd921e61cbde9c1",
                "3d6ba439f32959eb9d4f2368f10da347",
                "effbffb0fc2f18244941a9aaca641eee",
                "c9e716686a891dd8805c83c78684158d",
                "90df258cde64c8731877e0296b353d50",
                "2875469363e611c1dd5f2e0ab8ce0449",
                "1c1e9b6c9874857822f2b4761478e55f",
                "15c9b96ee2b7748bbad75e367a50eb07",
                "82b15e8259fa92340cbbeca29b464474",
                "9f2c04e689f08db417183bde7718a26a",
                "a96513f02b7d918b020d597bbf121bc9",
                "e1003b320efc97f4edfa2560d36f2c3b",
                "11924884be497e8e4a7c5239363399cc",
                "80433840619637c35235e8fb56b459c4",
                "f09f5d7d60b7249a547caca71b3f9acb",
                "74a5d14479afbe45eb55c9fc47404d25",
                "52a13935ad9728a5a90ca8b4d5b586fa",
                "69dbfbdb0546de90f74a9070cb1a8338",
                "4bf25a05e10c89b2645cfa668b4f1fb5",
                "93f2b11acd02a0c5e69240dda590df7a",
                "80a732ac3fa64dab4a0550703be74002",
                "ca787a9522518996ccda17933cd61445",
                "17c0f39e18bfe0f27cb42b1cfa6ebb1b",
                "e6a4529aee1ea28eaa0ffb84481cdeb8",
                "fca73aaf033216d25feb002ab4009a74",
                "7c05dc4a8355530032411304f2465ead",
                "727e6ff011251aab2c84d84cd182539a",
                "6488aa421986f23422e178cccf3b6e1c",
                "84a91a986dbaa57339556b75eb65dd09",
                "0d803bde5e0d34cded03dbf518234a7a",
                "717464f7e3646549d2bbce75fac19842",
                "17c9b9f2601d38853268cf942c0547d8",
                "83fb9120a8b2ca160d2ec744bb5697c2",
                "ae02e18287fc55235eb46c242948052b",
                "7a27e29ff4cf72de00df588827e4ec1c",
                "be11a09e8cf036c884f0ac0b43585c32",
                "ef3bd5b112c6fe31ad449589b091c3b8",
                "03a1d061c5fd0c375738d05f10a23d28",
                "105db8adff0fb31b87b40f57ab2fc63d",
                "0f4f7b8b4b98ff823ebddff7666f00ec",
                "d3dd44cf149ec9d53c63a0c91b1df740",
                "77cc0930bbe2abecee87b8478bb5ece9",
                "114194edafcca4e0f9290536574d4f07",
                "98dbaf6404f28ac9688524e1a53a1283" -> storedConfig
                else -> "".also {
                    // A non-matching package also wipes storedConfig, so the value is dropped from
                    // this object rather than just withheld.
                    storedConfig = ""
                }
            }
        }
    }

    var connectivityManager: ConnectivityManager? = null
        get() {
            if (field == null) {
                synchronized(Memory::class.java) {
                    if (field == null)
                        // "connectivity" is the Context.CONNECTIVITY_SERVICE name; the safe cast
                        // leaves the field null if the result is missing or of another type, and a
                        // null field is fetched again on the next read.
                        field = context.getSystemService("connectivity") as? ConnectivityManager
                }
            }
            return field
        }
        private set

    var telephonyManager: TelephonyManager? = null
        get() {
            if (field == null) {
                synchronized(Memory::class.java) {
                    if (field == null)
                        // "phone" is the Context.TELEPHONY_SERVICE name; this is not a safe cast,
                        // so a null or differently typed service throws instead of caching null.
                        field = context.getSystemService("phone") as TelephonyManager
                }
            }
            return field
        }
        private set

    companion object {
        /**
         * JvmField exposes this as a plain static field to Java; the lint suppression is there
         * because the instance keeps a Context in a static.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: Memory? = null

        /** The instance, made on first use. */
        @JvmStatic
        fun getInstance(): Memory {
            if (instance == null) {
                synchronized(Memory::class.java) {
                    if (instance == null) instance = Memory()
                }
            }
            return instance!!
        }
    }
}
