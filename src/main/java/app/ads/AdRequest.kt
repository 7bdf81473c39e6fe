package app.ads

import android.app.Activity
import android.view.ViewGroup
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * One ad of a type (interstitial, native, rewarded): it loads when made, is queued in AdsRepository's pool and
 * shown from there. Its listeners hear how the load and the show go.
 */
interface AdRequest {
    fun isReady(): Boolean

    fun isLoading(): Boolean = false

    fun isShowing(): Boolean

    fun isPlaceholder(): Boolean = false

    fun isPreferred(): Boolean = false

    fun getType(): Int

    /** The country the ad was requested for: the selected server's while boosting, else the device's. */
    val country: String

    fun addListener(listener: AdRequestListener?)

    fun removeListener(listener: AdRequestListener?)

    fun destroy()

    fun show(
        container: ViewGroup? = null,
        type: Int,
        activity: Activity? = null,
        listener: RewardedAdShowListener? = null,
        bmc: Boolean = false,
        buy: Boolean = false
    )

    interface AdRequestListener {
        fun onClick() {}

        fun onLoaded(self: AdRequest) {}

        fun onFailed(errNo: Int) {}

        fun onShown() {}

        fun onDismiss() {}

        fun onRelease(self: AdRequest) {}
    }

    /** A caller's listener: hears a failed load's status and the end of the ad (or at once that none shows). */
    abstract class AdStatusCallback : AdRequestListener {
        open fun onStatusChanged(code: Int) {}

        override fun onFailed(errNo: Int) = onStatusChanged(errNo)
    }

    interface RewardedAdShowListener {
        fun onAdShown() {}

        fun onAdShowFailed(code: Int) {}

        fun onAdClosed() {}

        fun onUserEarnedReward(rewardItem: RewardItem) {}
    }
}

/** The ad's type (11..17), as the pool's rules read it. */
val AdRequest.type: Int
    get() = getType()
