/*
 * Holds one lazily created Firebase analytics handle and one remote config handle, built on first
 * use and tried again on later calls until six attempts have failed. Settings read from remote
 * config fall back to defaults parsed from the app's XML resource, then to a literal. One shared
 * instance lives in a lazy companion holder, so the XML is parsed once per process.
 */
package app.firebase

import app.datasource.MemStore
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class FirebaseRepository {


    /**
     * These failure counts are never reset, so once a cap is passed that handle stays null.
     */
    private var remoteConfigErrors = 0
    private var analyticsErrors = 0
    @JvmField
    var remoteConfig: FirebaseRemoteConfig? = null
    @JvmField
    var analytics: FirebaseAnalytics? = null
    var defaultValues = hashMapOf<String, String>()

    init {
        // The defaults that ship with the app (res/xml/remote_config_defaults.xml).
        defaultValues.putAll(RemoteConfigXmlParser(MemStore.context).parse())
    }

    var pendingKey: String? = null
    var pendingValue: String? = null

    /**
     * getLong returns a non-null Long, so defaultValues is consulted only when no remote config
     * instance exists. With neither an instance nor a default entry, the result is 3000.
     */
    val admobErrorDelay: Long
        get() = getRemoteConfig()?.getLong("admob_error_delay")
            ?: defaultValues["admob_error_delay"]?.toLongOrNull() ?: 3000L

    /** The wait before an ad load is tried again: the admob error delay. */
    val retryInterval: Long
        get() = admobErrorDelay

    companion object {
        val TAG: String = FirebaseRepository::class.java.simpleName
        private val instanceLazy = lazy {
            FirebaseRepository()
        }

        fun getInstance(): FirebaseRepository = instanceLazy.value
        @get:JvmName("instanceValue")
        val instance: FirebaseRepository
            get() = instanceLazy.value
    }

    fun getAnalytics(): FirebaseAnalytics? {
        // Another attempt runs while the error count is 0 through 5, so after six failures null
        // comes back without a retry.
        if (analytics == null && analyticsErrors <= 5) {
            analytics = try {
                FirebaseAnalytics.getInstance(MemStore.context)
            } catch (ex: Exception) {
                analyticsErrors++
                null
            }
        }
        return analytics
    }

    fun getRemoteConfig(): FirebaseRemoteConfig? {
        if (remoteConfig == null && remoteConfigErrors <= 5) {
            remoteConfig = try {
                // Default remote config instance from the Firebase app's component runtime
                FirebaseRemoteConfig.getInstance()
            } catch (ex: Exception) {
                remoteConfigErrors++
                null
            }
        }
        return remoteConfig
    }

}
