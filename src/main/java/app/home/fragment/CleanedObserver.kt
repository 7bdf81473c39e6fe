/*
 * Reacts to a true value by launching HomeRefreshCoroutine in the view model's scope, which may
 * show the guide views; false is ignored.
 */
package app.home.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class CleanedObserver<T>(val fragment: HomeFragment) : Observer<T> {
    override fun onChanged(it: T) {
            if (it as Boolean) {
                fragment.viewModel.viewModelScope.launch {
                    HomeRefreshCoroutine(this@CleanedObserver as CleanedObserver<Boolean>).run()
                }
            }
    }
}
