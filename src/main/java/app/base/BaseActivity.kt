/*
 * Base activity that applies the app's chosen locale to its context and offers status-bar and
 * full-screen window setup. It also shows a loading dialog and an interstitial ad when the app
 * returns to the foreground. onCreate may show a startup loading dialog and, outside
 * WelcomeActivity, observes BoosterApp.foregroundState through AppStartObserver. onResume sends
 * true into resumeFlow and onPause drains it, so the observer's coroutine can wait for the next
 * resume; onDestroy closes the channel to end that wait. canShowLoading works as a lock, so only
 * one loading-and-ad sequence runs per activity at a time.
 */
package app.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.ads.AdRequest as AdSession
import app.ads.AdsRepository
import app.booster.BoosterManager
import app.datasource.AppComponents
import app.datasource.SingletonProvider
import app.datasource.ViewModelFactory
import app.welcome.fragment.LoadingFragment
import com.miderex.gamebooster.BoosterApp
import com.miderex.gamebooster.settings.activity.FeedbackActivity
import com.miderex.gamebooster.welcome.activity.WelcomeActivity
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    companion object {
        var lastActivityName: String? = null

        /**
         * Makes the status bar transparent and lays content out behind it. A null lightStatusBar
         * throws at the !! check. The light-icon flag is ORed into the existing visibility so the
         * layout flags stay, and it is applied only on API 23+. requestWindowFeature must run
         * before the content view is set, so full-screen calls have to come before setContentView.
         */
        fun applyWindowFlags(activity: BaseActivity, lightStatusBar: Boolean?, fullScreen: Boolean? = false) {
            val v = Build.VERSION.SDK_INT
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.statusBarColor = Color.TRANSPARENT
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            if (fullScreen == true) {
                activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }

            if (lightStatusBar!!) {
                if (v >= 23)
                    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or activity.window.decorView.systemUiVisibility
            }
        }
    }

    /**
     * Passes needsNavBtn as the lightStatusBar argument and never enables full screen; with the
     * default false the light-icon flag stays off, and null throws.
     */
    fun applyWindowFlags(needsNavBtn: Boolean? = false) = applyWindowFlags(this, needsNavBtn)

    fun enableFullScreen(lightStatusBar: Boolean) = applyWindowFlags(this, lightStatusBar, true)

    fun viewModelFactory(): ViewModelFactory = settingsRepo

    var simpleName: String = javaClass.simpleName
    /**
     * Created on first access through AppRepositoryProvider, so every activity shares the factory
     * held in SingletonProvider.
     */
    val settingsRepo: ViewModelFactory by lazy {
        val x = AppRepositoryProvider()
        x
    }
    /**
     * True while no loading-and-ad sequence is running. The observer sets it false when a sequence
     * starts, then back to true on ad dismissal, when the channel closes, or when the activity is
     * found backgrounded.
     */
    val canShowLoading = AtomicBoolean(true)
    /**
     * Set true in onSaveInstanceState and back to false in onResume; the observer reads it to
     * decide whether to show the ad.
     */
    var isInBackground: Boolean = false

    // Receives a value on every onResume
    var resumeFlow: Channel<Boolean> = Channel(1)

    /**
     * Ignores the supplied configuration and reapplies the base context's, which attachBaseContext
     * already localized, so an override cannot replace the app locale.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        super.applyOverrideConfiguration(baseContext.resources.configuration)
    }

    /**
     * Switches the locale only when BoosterApp.language is non-empty and differs from the
     * context's language. For example, "fr" over an "en" context gives Locale("fr"), while "en"
     * always gets the US region. The shared configuration is changed in place, then wrapped as a
     * configuration context, so resources and layout direction follow the chosen locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = BoosterApp.language
        var currentLocale = getLocale(newBase)
        if (lang != "" && currentLocale.language != lang) {
            currentLocale =
                if (lang.equals("en", ignoreCase = true)) Locale(lang, "us") else Locale(lang)
            Locale.setDefault(currentLocale)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                newBase.resources.configuration.setLocale(currentLocale)
            } else {
                newBase.resources.configuration.locale = currentLocale
            }
        }

        newBase.resources.configuration.setLayoutDirection(currentLocale)
        val c = newBase.createConfigurationContext(newBase.resources.configuration)
        super.attachBaseContext(ContextWrapper(c))
    }

    private fun getLocale(c: Context): Locale {
        // Reads the locale list only above API 24; on 24 and below it uses the single deprecated
        // locale field.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            c.resources.configuration.locales.get(0)
        } else {
            c.resources.configuration.locale
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These Ref boxes are shared with AppStartObserver, which uses them to see which loading
        // dialog is currently showing.
        val startupFragment = Ref.ObjectRef<LoadingFragment?>()
        startupFragment.element = null
        val loadingFragment = Ref.ObjectRef<LoadingFragment?>()
        loadingFragment.element = null
        // compareAndSet lets only the first activity to get here while isInitialized is false show
        // the 3.8 s startup dialog.
        if (AppComponents.isInitialized.compareAndSet(false, true)) {
            if (javaClass.simpleName != WelcomeActivity::class.java.simpleName) {
                // loadingFragment.element is still null at this point, so only isFinishing can
                // stop the dialog.
                val showing = loadingFragment.element?.dialog?.isShowing == true
                if ((loadingFragment.element == null || !showing) && !isFinishing) {
                    val fragment = LoadingFragment()
                    fragment.loadingDurationMs = 3800L
                    fragment.isDataReady = false
                    startupFragment.element = fragment
                    fragment.showDialog(supportFragmentManager, "LoadingFragment5")
                }
            }
        }

        if (javaClass.simpleName != WelcomeActivity::class.java.simpleName) {
            // LiveData ties the observer to this activity's lifecycle: it gets updates only while
            // the activity is started, and it is removed on destroy.
            BoosterApp.foregroundState.observe(this, AppStartObserver(this, startupFragment, loadingFragment))
        }
    }

    override fun onResume() {
        super.onResume()
        isInBackground = false
        // offer returns false when the slot is already full; runCatching absorbs the exception
        // that offer throws once onDestroy has closed the channel.
        runCatching { resumeFlow.offer(true) }

        // Keeps the shared companion field set to the class name of the most recently resumed
        // activity.
        if (lastActivityName.isNullOrEmpty()) {
            lastActivityName = javaClass.simpleName
        }

        if (lastActivityName != javaClass.simpleName) {
            lastActivityName = javaClass.simpleName
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes an unconsumed signal, so a later receive waits for a real resume instead of a
        // stale one.
        resumeFlow.poll()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Marks the activity as backgrounded until the next onResume clears the flag.
        isInBackground = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases any coroutine still waiting for a resume signal.
        resumeFlow.close()
    }

    /**
     * Creates the ViewModelFactory in SingletonProvider.preferenceStore on the first call and
     * returns that same instance afterwards.
     */
    private object AppRepositoryProvider : () -> ViewModelFactory {
        override fun invoke(): ViewModelFactory {
            val app = AppComponents.app
            if (SingletonProvider.preferenceStore == null) {
                SingletonProvider.preferenceStore = ViewModelFactory(app)
            }
            return SingletonProvider.preferenceStore!!
        }
    }

    class AppStartObserver(
        private val activity: BaseActivity,
        private val startFragment: Ref.ObjectRef<LoadingFragment?>,
        private val loadingFragment: Ref.ObjectRef<LoadingFragment?>
    ) : Observer<Boolean> {
        /**
         * Acts only on true values, and each one sets BoosterApp.isForeground to false. The
         * loading-and-ad path runs only if the app was marked foreground, the booster has started,
         * ads are switched on and allowed, and the activity is not FeedbackActivity.
         */
        override fun onChanged(isGameState: Boolean) {
            if (isGameState) {
                val boosterStarted = BoosterManager.instance.isStarted()
                val wasForeground = BoosterApp.isForeground
                BoosterApp.isForeground = false
                val adsRepo = AdsRepository.getInstance()
                val canShowAd = adsRepo.isReleaseAdsSwitchOn() && adsRepo.canShowAd.get()
                val isFeedback = activity::class.java == FeedbackActivity::class.java

                if (wasForeground && boosterStarted && canShowAd && !isFeedback) {
                    // Main.immediate runs on the main thread, without redispatching when already
                    // there, so the fragment manager and activity fields are used on the UI
                    // thread.
                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        val lock = activity.canShowLoading
                        // Another sequence already holds the lock, so this one stops.
                        if (!lock.compareAndSet(true, false)) {
                            return@launch
                        }

                        // Drop a pending resume signal and wait for the next one
                        activity.resumeFlow.poll()
                        // Suspends until the next onResume. If onDestroy closes the channel,
                        // receive throws and the result is null, which releases the lock and ends
                        // the sequence.
                        val isVisible = runCatching { activity.resumeFlow.receive() }.getOrNull()
                        if (isVisible == null) {
                            lock.set(true)
                            return@launch
                        }
                        val backgroundState = activity.isInBackground

                        // resumeFlow only ever carries true, so this holds whenever a value
                        // arrives.
                        if (!backgroundState || isVisible) {
                            val showing = startFragment.element?.dialog?.isShowing == true
                            // Skips the dialog if the onCreate startup dialog is still showing;
                            // otherwise shows a 2 s dialog marked as data-ready.
                            if ((startFragment.element == null || !showing) && !activity.isFinishing) {
                                loadingFragment.element = LoadingFragment().apply {
                                    loadingDurationMs = 2000L
                                    isDataReady = true
                                }
                                loadingFragment.element?.showDialog(activity.supportFragmentManager, "LoadingFragment3")
                            }
                        }

                        // Waits 1950 ms, just under the 2000 ms dialog time. The ad is requested
                        // only if the activity is still in the foreground; otherwise the lock is
                        // released at once.
                        delay(1950)
                        if (!activity.isInBackground) {
                            val ref = Ref.ObjectRef<AdSession?>()
                            ref.element = null
                            // On dismissal the callback removes itself from the stored session,
                            // clears the reference and releases the lock, so a later foreground
                            // event can run the sequence again.
                            val cb = object : AdSession.AdStatusCallback() {
                                override fun onDismiss() {
                                    ref.element?.removeListener(this)
                                    ref.element = null
                                    activity.canShowLoading.set(true)
                                }
                            }
                            ref.element = AdsRepository.getInstance().showInterstitialAd(2, activity, cb)
                        } else {
                            activity.canShowLoading.set(true)
                        }
                    }
                }
            }
        }
    }
}
