/*
 * Supplies device identifiers and telephony-derived values as computed properties of a singleton.
 * countryCode reads the operator string from simOperator2. mcc also uses simOperator2 but falls
 * back to networkOperator2. Both of those return the UNKNOWN sentinel when TelephonyManager fails
 * or yields null. advertisingId, networkOperator and uuid keep their first non-null result in a
 * field, so later reads skip the system calls, while simOperator2 queries on every read. uuid
 * tries a stored preference first, then the advertising id, the android id and a random UUID, and
 * saves any newly built value through MemStore.setUuid.
 */
package app.datasource

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.miderex.gamebooster.BoosterApp
import app.common.AppUtils
import java.util.Locale
import java.util.UUID

object DeviceParams {
    // Returned when no operator code is available.
    private const val UNKNOWN = "100000"

    /**
     * Maps the first three digits of the SIM operator code to a two-letter country, e.g. "310260"
     * gives 310 and then "US". If the value is UNKNOWN, empty, shorter than three characters or an
     * unmapped code, the result stays the default locale's country in upper case.
     */
    val countryCode: String
        get() {
            var countryCode = Locale.getDefault().country.uppercase(Locale.ENGLISH)
            val mnc = simOperator2
            if (mnc != UNKNOWN) {
                if (!TextUtils.isEmpty(mnc)) {
                    if (mnc.length >= 3) {

                        // A non-numeric prefix returns the locale country at once instead of
                        // throwing.
                        val countryCodeValue = mnc.substring(0, 3).toIntOrNull() ?: return countryCode
                        countryCode = when (countryCodeValue) {
                            204 -> "NL"
                            208 -> "FR"
                            246 -> "LT"
                            255 -> "UA"
                            260 -> "PL"
                            262 -> "DE"
                            286 -> "TR"
                            310, 311, 312, 313, 314, 315, 316 -> "US"
                            234, 235 -> "GB"
                            404, 405, 406 -> "IN"
                            410 -> "PK"
                            414 -> "MM"
                            418 -> "IQ"
                            420 -> "SA"
                            421 -> "YE"
                            424 -> "AE"
                            429 -> "NP"
                            432 -> "IR"
                            440, 441 -> "JP"
                            470 -> "BD"
                            510 -> "ID"
                            525 -> "SG"
                            515 -> "PH"
                            621 -> "NG"
                            602 -> "EG"
                            603 -> "DZ"
                            else -> countryCode
                        }
                    }
                }
            }
            return countryCode
        }
    /**
     * Any exception from the lookup is swallowed and leaves the field null, so every later read
     * retries until one succeeds.
     */
    var advertisingId: String? = null
        get() {
            if (field == null) {
                try {
                    val adInfo =
                        AdvertisingIdClient.getAdvertisingIdInfo(BoosterApp.context())
                    field = adInfo.id
                } catch (ignored: Exception) {
                }
            }
            return field
        }
        private set
    /**
     * Takes up to three leading characters of the SIM operator, or of the network operator when
     * the SIM value is UNKNOWN or empty, e.g. "40445" gives "404". Returns null only when both
     * sources are unusable.
     */
    val mcc: String?
        get() {
            var mccMnc = simOperator2
            if (mccMnc == UNKNOWN || TextUtils.isEmpty(mccMnc)) {
                mccMnc = networkOperator2
            }
            if (mccMnc != UNKNOWN && !TextUtils.isEmpty(mccMnc)) {
                mccMnc = mccMnc.substring(0, Math.min(mccMnc.length, 3))
                return mccMnc
            }
            return null
        }
    var networkOperator: String? = null
    /**
     * The result is cached in the public networkOperator field. A failed lookup stores UNKNOWN,
     * and an empty string is kept too, so the service is not queried again even if it later
     * reports an operator.
     */
    val networkOperator2: String
        get() {
            if (networkOperator == null) {
                try {
                    val tm = MemStore.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    networkOperator = tm.networkOperator
                } catch (t: Throwable) {
                }
            }
            if (networkOperator == null) {
                networkOperator = UNKNOWN
            }
            return networkOperator ?: UNKNOWN
        }
    /**
     * No caching here, so countryCode and mcc see the current SIM on every read.
     */
    val simOperator2: String
        get() {
            var simOperator_: String? = null
            try {
                val tm = MemStore.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                simOperator_ = tm.simOperator
            } catch (t: Throwable) {
            }
            return simOperator_ ?: UNKNOWN
        }
    var uuid: String? = null
        @SuppressLint("HardwareIds")
        get() {
            // The leading digit records the source: "0" for the advertising id, "1" for the
            // android id and "2" for a random UUID, each followed by an md5 of that source. A
            // value found in prefs is returned as stored and is not saved again.
            if (field != null) {
                return field
            } else {
                val context = BoosterApp.context()
                val prefs = BoosterApp.prefs()
                field = prefs?.getString("uuid", null)
                if (field != null) {
                    return field
                }
                try {
                    val adId = advertisingId
                    if (adId != null) {
                        field = "0" + AppUtils.md5(adId)
                        MemStore.setUuid(field!!)
                        return field
                    }
                } catch (ignored: Exception) {
                }
                val android_id = Settings.System.getString(
                    context?.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                if (android_id != null) {
                    field = "1" + AppUtils.md5(android_id)
                    MemStore.setUuid(field!!)
                    return field
                }
                // A random UUID differs on every call, so it stays stable only because it is
                // cached in the field and saved through MemStore.setUuid.
                val m_szDevIdShort = UUID.randomUUID().toString()
                field = "2" + AppUtils.md5(m_szDevIdShort)
                MemStore.setUuid(field!!)
                return field
            }
        }
        private set
}
