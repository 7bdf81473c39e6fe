/*
 * Declares the events a boost screen receives: loading and progress, memory pairs, clean and boost
 * start and finish, retry, ad load and close, pause and resume.
 */
package app.booster

interface BoostCallbacks {
    fun setLoading(isLoading: Boolean)
    fun onProgressUpdate(p: Long)
    fun onCleanStarted()
    fun onBoostCancelled()
    fun showMemoryInfo(memInfo: Pair<Double, Double>)
    fun updateMemoryInfo(memInfo: Pair<Double, Double>)
    fun onDurationSet(duration: Long)
    fun onCleanFinished()
    fun onResultShown()
    fun onBoostStarted()
    fun onBoostFinished()
    fun onRetry()
    fun onAdLoaded()
    fun onAdClosed()
    fun onPause()
    fun onResume()
}
