/*
 * Keeps process-wide state in one singleton: the application context, DataStores and system
 * services created lazily on first use, two single-thread coroutine dispatchers, and values cached
 * from SharedPreferences (BoosterApp.pref) or from PreferencesKeys flows. context and app must be
 * assigned before any lazy member that uses them is first touched. The ad-click and white-report
 * counters each live in memory next to a reset timestamp. Each getter loads its stored value once,
 * then zeroes the count and moves the timestamp to the next UTC midnight when that day has passed.
 * Feature switches are stored as ints where 0 means on and 1 means off. Ping lookups read two
 * shared queues on the main thread.
 */
package app.datasource

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Looper
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import app.firebase.FirebaseRepository
import app.datasource.preference.keys.PreferencesKeys
import app.prefs.ads.AdsPreference
import app.preference.whitelist.UpdateWhiteReportCountAction
import app.preference.whitelist.WhitelistPreference
import app.utils.MutablePair
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miderex.gamebooster.BoosterApp
import com.miderex.gamebooster.datasource.proto.AppProto
import com.miderex.gamebooster.datasource.proto.AppsProto
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import com.miderex.lightsail.analysis.model.LogConfig
import com.miderex.sdk.exposed.model.Server
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.MutableLiveData
import app.proto.serializer.AppsProtoSerializer as AppsSerializer
import app.proto.serializer.InstallReferrerProtoSerializer
import app.proto.serializer.RegionItemProtoSerializer
import app.proto.serializer.RegionItemsProtoSerializer

typealias AppComponents = MemStore

/**
 * The lint check is silenced because the object keeps a Context and an Application in fields for
 * the life of the process.
 */
@SuppressLint("StaticFieldLeak")
object MemStore {
    // Members read under these names by callers
    val AppComponents: MemStore
        get() = this
    val ioScope: ExecutorCoroutineDispatcher
        get() = ioDispatcher
    /**
     * dispatcher and defaultScope both return defaultDispatcher, so work sent to either runs one
     * task at a time on the same thread.
     */
    val dispatcher: ExecutorCoroutineDispatcher
        get() = defaultDispatcher
    val defaultScope: ExecutorCoroutineDispatcher
        get() = defaultDispatcher
    fun appContext(): Context = context
    val currentGame: MutableLiveData<AppProto>
        get() = appData
    /**
     * Java callers see this getter as admobErrorMaxValue. The value is computed again by
     * getAdmobErrorMax on every read.
     */
    @get:JvmName("admobErrorMaxValue")
    val admobErrorMax: Int
        get() = getAdmobErrorMax()
    /**
     * This suspends because the first call may read the stored count, and any call may apply the
     * daily reset.
     */
    suspend fun adClickCount(): Int = getClickCount()
    /** Set once MobileAds has been initialized (BoosterApp.initAds). */
    val adsInitialized = AtomicBoolean(false)

    var isInitialized = AtomicBoolean(false)

    var isStarted = AtomicBoolean(false)
    /**
     * Reading context before it is assigned throws UninitializedPropertyAccessException. The lazy
     * stores and strings below only read it on first access, so assignment must come first.
     */
    lateinit var context: Context
    lateinit var app: Application

    /**
     * Being lazy, the store is created once per process on first access. DataStore needs that,
     * because it allows a single active instance per file.
     */
    val appsStore: DataStore<AppsProto> by lazy {
        DataStoreFactory.create(serializer = AppsSerializer, produceFile = { context.dataStoreFile("apps.pb") })
    }
    val userStore: DataStore<Preferences> by lazy {
        PreferenceDataStoreFactory.create(produceFile = { context.preferencesDataStoreFile("settings") })
    }
    /** The region list and the chosen region (RegionFlows), the install referrer. */
    val connectivityLazy: Lazy<DataStore<com.miderex.gamebooster.datasource.proto.RegionItemsProto>> = lazy {
        DataStoreFactory.create(serializer = RegionItemsProtoSerializer, produceFile = { context.dataStoreFile("regions.pb") })
    }
    val activityLazy: Lazy<DataStore<RegionItemProto>> = lazy {
        DataStoreFactory.create(serializer = RegionItemProtoSerializer, produceFile = { context.dataStoreFile("region.pb") })
    }
    val appsLazy: Lazy<DataStore<com.miderex.gamebooster.datasource.proto.InstallReferrerProto>> = lazy {
        DataStoreFactory.create(serializer = InstallReferrerProtoSerializer, produceFile = { context.dataStoreFile("install_referrer.pb") })
    }
    /**
     * On a read while the field is null, the getter decodes the JSON saved under
     * "UserSelectServer". When nothing is stored, it stays null and is checked again on the next
     * read. The setter only changes the in-memory field.
     */
    var selectedServer: Server? = null
        get() {
            if (field == null) {
                field = run {
                    val json = BoosterApp.pref?.getString("UserSelectServer", null) ?: return@run null
                    // The anonymous TypeToken subclass carries the full Server type for Gson to
                    // deserialize into.
                    gson.fromJson<Server>(json, object : TypeToken<Server>() {}.type)
                }
            }
            return field
        }
    var cachedServer: Server? = null

    val appIconDrawable = AtomicReference<Drawable>(null)

    var logConfig: LogConfig? = null

    /**
     * currentGame exposes this same LiveData.
     */
    var appData = MutableLiveData<AppProto>()

    /** The library grid's last entry, "could not find your app": GamesAdapter knows it by icon id -1 and this name. */
    val defaultScopeLazy = lazy {
        AppProto.newBuilder().setIconResourceId(-1)
            .setName(context.getString(com.pubg_speedup.ram_freeup.game_booster.master_vpn.R.string.could_not_find_your_app)).build()
    }

    /**
     * A null value means the preference has not been read yet.
     */
    private var channel: String? = null
    private var subchannel: String? = null

    fun getChannel(): String {
        // The first call reads the preference, uses an empty string when it is absent, and caches
        // the result. Later calls return the cache, which only setChannel updates.
        return channel ?: (BoosterApp.pref?.getString("channel", null) ?: "").also { channel = it }
    }

    fun getSubchannel(): String {
        return subchannel ?: (BoosterApp.pref?.getString("subchannel", null) ?: "").also { subchannel = it }
    }

    /**
     * The value -1 marks "not yet loaded from storage". It works for both the count and the reset
     * timestamp.
     */
    private var clickCount = -1
    private var nextDayMillis = -1L

    val currentRegion: RegionItemProto by lazy {
        // The "none" (local network) choice; screens tell it by this nation.
        RegionItemProto.newBuilder().setNation(context.getString(com.pubg_speedup.ram_freeup.game_booster.master_vpn.R.string.home_no_select)).build()
    }

    val defaultRegion: RegionItemProto by lazy {
        // The "auto" (recommended) choice; screens tell it by this nation.
        RegionItemProto.newBuilder().setNation(context.getString(com.pubg_speedup.ram_freeup.game_booster.master_vpn.R.string.home_auto_select)).build()
    }

    val connectivityManager: ConnectivityManager by lazy {
        app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    val telephonyManager: android.telephony.TelephonyManager by lazy {
        app.getSystemService(Context.TELEPHONY_SERVICE) as android.telephony.TelephonyManager
    }

    /**
     * Coroutines on this dispatcher run one at a time on a single dedicated thread, so they are
     * serialized against each other.
     */
    val ioDispatcher: ExecutorCoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    val gson: Gson by lazy {
        Gson()
    }

    val defaultDispatcher: ExecutorCoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    /**
     * The stored lastRunTime is read only once. When it is null, the next UTC midnight is used
     * instead, and after that the cached value is returned.
     */
    suspend fun getNextDay(): Long {
        if (nextDayMillis == -1L) {
            val last = PreferencesKeys.lastRunTime.first()
            nextDayMillis = last ?: getTomorrowStartMillis()
        }
        return nextDayMillis
    }

    /**
     * Both the in-memory cache and the preference are updated. apply() writes the preference
     * asynchronously.
     */
    fun setSubchannel(subchannel: String) {
        MemStore.subchannel = subchannel
        BoosterApp.pref?.edit()
            ?.putString("subchannel", subchannel)
            ?.apply()
    }


    fun setChannel(channel: String) {
        this.channel = channel
        BoosterApp.pref?.edit()
            ?.putString("channel", channel)
            ?.apply()
    }

    /**
     * Analytics gets the id as its user id only when an analytics instance exists. The preference
     * is written either way.
     */
    fun setUuid(uuid: String) {
        FirebaseRepository.instance.analytics?.setUserId(uuid)
        BoosterApp.pref?.edit()
            ?.putString("uuid", uuid)
            ?.apply()
    }

    // The count is reset once the stored day has passed or lies more than a day ahead.
    suspend fun getClickCount(): Int {
        // The first call seeds the count from the stored sessionCount, or 0 when nothing is
        // stored.
        if (clickCount == -1) {
            clickCount = PreferencesKeys.sessionCount.first() ?: 0
        }
        val currentTime = getCurrentTimeMillis()
        val nextDay = getNextDay()
        when {
            // Suppose the reset point is last midnight and the time is now later. The reset point
            // moves to the coming midnight, the count becomes 0, and 0 is returned.
            currentTime > nextDay -> {
                val millis = getTomorrowStartMillis()
                // The new reset time is persisted only when it actually changes, which avoids a
                // repeated write.
                if (nextDayMillis != millis) {
                    nextDayMillis = millis
                    AdsPreference.updateClickExceedTime(nextDayMillis)
                }
                setClickCount(0)
                return clickCount
            }
            // This catches a reset point more than 86,400,000 ms ahead, for example three days out
            // after the clock moved backwards. It is pulled back to the next midnight and the
            // count is zeroed.
            getNextDay() - getCurrentTimeMillis() > 24 * 60 * 60 * 1000-> {
                val millis = getTomorrowStartMillis()
                if (nextDayMillis != millis) {
                    nextDayMillis = millis
                    AdsPreference.updateClickExceedTime(nextDayMillis)
                }
                setClickCount(0)
            }
        }
        return clickCount
    }

    /**
     * An unchanged value returns early, so the preference is not written again. Otherwise the
     * value is cached and stored through AdsPreference.
     */
    fun setClickCount(clickCount: Int) {
        if (this.clickCount == clickCount) {
            return
        }
        this.clickCount = clickCount
        AdsPreference.updateClickCount(clickCount)
    }

    // The count is reset once the stored day has passed or lies more than a day ahead.
    suspend fun getWhiteReportCount(): Int {
        // The first call seeds the count from the value stored under PreferencesKeys.versionCode,
        // or 0 when nothing is stored.
        if (whiteReportCount == -1) {
            whiteReportCount = PreferencesKeys.versionCode.first() ?: 0
        }
        val currentTime = getCurrentTimeMillis()
        val nextDay = getReportNextDay()
        when {
            // This uses the same daily reset as getClickCount, but with its own timestamp,
            // persisted through WhitelistPreference.
            currentTime > nextDay -> {
                val millis = getTomorrowStartMillis()
                if (reportNextDayMillis != millis) {
                    reportNextDayMillis = millis
                    WhitelistPreference.updateWhiteReportTime(reportNextDayMillis)
                }
                setWhiteReportCount(0)
                return whiteReportCount
            }
            getReportNextDay() - getCurrentTimeMillis() > 24 * 60 * 60 * 1000-> {
                val millis = getTomorrowStartMillis()
                if (reportNextDayMillis != millis) {
                    reportNextDayMillis = millis
                    WhitelistPreference.updateWhiteReportTime(reportNextDayMillis)
                }
                setWhiteReportCount(0)
            }
        }

        return whiteReportCount
    }

    fun setWhiteReportCount(clickCount: Int) {
        if (this.whiteReportCount == clickCount) {
            return
        }
        // Memory is updated at once. The write is launched in GlobalScope on ioDispatcher, so
        // callers do not wait for it to finish.
        this.whiteReportCount = clickCount
        GlobalScope.launch(ioDispatcher) { UpdateWhiteReportCountAction(clickCount)() }
    }

    /**
     * The stored firstInstallTime is read once to seed the reset point, falling back to the next
     * UTC midnight.
     */
    suspend fun getReportNextDay(): Long {
        if (reportNextDayMillis == -1L) {
            val last = PreferencesKeys.firstInstallTime.first()
            reportNextDayMillis = last ?: getTomorrowStartMillis()
        }

        return reportNextDayMillis
    }

    var lastPingValue = -1

    /**
     * pingQueue pairs a key with a ping value. admobQueue pairs a key with a time in milliseconds,
     * which getLastPing compares against the clock.
     */
    var pingQueue = ConcurrentLinkedQueue<MutablePair<String, Int>>()

    var admobQueue = ConcurrentLinkedQueue<MutablePair<String, Long>>()

    // The queues are read on the main thread; a ping older than ten minutes counts as -100.
    suspend fun getLastPing(key: String): Int {
        // Off the main thread, the call switches to Dispatchers.Main and calls itself again, which
        // then takes this branch. Suppose a key has ping 45. Recorded 5 minutes ago it gives 45,
        // and 11 minutes ago it gives -100. With no time entry it gives -100, and with a time but
        // no ping it gives -1.
        if (Looper.getMainLooper().thread.id == Thread.currentThread().id) {
            val ping = pingQueue.firstOrNull { it.first == key }?.second ?: -1
            val time = admobQueue.firstOrNull { it.first == key }?.second ?: -1L
            return if (time == -1L || System.currentTimeMillis() - time > 600000) -100 else ping
        }
        return withContext(Dispatchers.Main) {
            getLastPing(key)
        }
    }

    /**
     * Remote config is used when it is available; otherwise the default map's string is parsed. A
     * missing or unparsable value falls back to 10.
     */
    fun getAdmobErrorMax(): Int {
        val repository = FirebaseRepository.instance
        val remoteConfig = repository.remoteConfig
        val value: Long? = if (remoteConfig != null) {
            remoteConfig.getLong("admob_error_max")
        } else {
            repository.defaultValues["admob_error_max"]?.toLongOrNull()
        }
        return (value ?: 10L).toInt()
    }

    /**
     * -1 marks these as not yet loaded. getWhiteReportCount and getReportNextDay fill them on
     * first use.
     */
    private var whiteReportCount = -1
    private var reportNextDayMillis = -1L
    /**
     * Epoch milliseconds do not depend on the time zone, so this is simply the current instant.
     */
    fun getCurrentTimeMillis(): Long {
        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        return c.time.time
    }

    /**
     * Suppose the time is 18:30 UTC. One day is added, only the date is kept, and the result is
     * 00:00:00 UTC of the next day. clear() also zeroes the milliseconds, so the result is an
     * exact midnight.
     */
    fun getTomorrowStartMillis(): Long {
        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        c.add(Calendar.DAY_OF_MONTH, 1)
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        c.clear()
        c.set(year, month, day, 0, 0, 0)
        return c.time.time
    }

    /**
     * A stored 0 means on. The default of 1 makes this false until the user enables it.
     */
    val screenShotEnabled: Boolean
        get() {
            val state = BoosterApp.pref.getInt("isEnableScreenShot", 1) == 0
            return state
        }
    val notificationSetting: Boolean?
        get() {
            // 0 gives true and 1 gives false. The default 2, or any other value, gives null,
            // meaning no choice has been stored yet.
            val setting = BoosterApp.pref.getInt("enableNotification", 2)
            val state = when (setting) {
                0 -> true
                1 -> false
                2 -> null
                else-> null
            }
            return state
        }

    val rotateLockEnabled: Boolean
        get() {
            val state = BoosterApp.pref.getInt("isEnableRotateLock", 1) == 0
            return state
        }

    val floatWindowEnabled: Boolean
        get() {
            val state = BoosterApp.pref.getInt("isEnableFloatWindow", 1) == 0
            return state
        }

    val recordEnabled: Boolean
        get() {
            val state = BoosterApp.pref.getInt("isEnableRecord", 1) == 0
            return state
        }


    /**
     * This uses the same encoding as the other switches: true is stored as 0 and false as 1.
     */
    fun setBoostFloatWindow(state: Boolean) {
        BoosterApp.pref.edit()
            .putInt("isBoostFloatWindow", if (state) 0 else 1)
            .apply()
    }

    fun setFloatWindowEnabled(state: Boolean) {
        BoosterApp.pref.edit()
            .putInt("isEnableFloatWindow", if (state) 0 else 1)
            .apply()
    }

    /**
     * Only 0 or 1 is written, so after the first call notificationSetting no longer returns null.
     */
    fun setNotificationEnabled(state: Boolean) {
        BoosterApp.pref.edit()
            .putInt("enableNotification", if (state) 0 else 1)
            .apply()
    }

    fun setRecordEnabled(state: Boolean) {
        BoosterApp.pref.edit()
            .putInt("isEnableRecord", if (state) 0 else 1)
            .apply()
    }

    fun setRotateLockEnabled(state: Boolean) {
        BoosterApp.pref.edit()
            .putInt("isEnableRotateLock", if (state) 0 else 1)
            .apply()
    }

    val activityManager: ActivityManager by lazy {
        app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    /**
     * true is stored as 0, which screenShotEnabled reads back as enabled.
     */
    fun setScreenShotEnabled(state: Boolean) {
        BoosterApp.pref.edit()
            .putInt("isEnableScreenShot", if (state) 0 else 1)
            .apply()
    }


}
