/*
 * Shows the fragment's guide views through the observer, but only when PreferencesKeys reports a
 * first launch.
 */
package app.home.fragment

import app.datasource.preference.keys.PreferencesKeys

class HomeRefreshCoroutine(private val observer: CleanedObserver<Boolean>) {
    suspend fun run() {
        if (PreferencesKeys.isFirstInApp()) {
            observer.fragment.showGuideViews()
        }
    }
}
