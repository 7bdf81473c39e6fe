/*
 * Ad callback that, on dismissal, unregisters itself from the view model's boost dialog, clears
 * that dialog, then runs onConfirmed in viewModelScope.
 */
package app.home

import androidx.lifecycle.viewModelScope
import app.ads.AdRequest
import kotlinx.coroutines.launch

internal class StopBoostListener(
    private val viewModel: HomeViewModel,
    private val onConfirmed: () -> Unit
) : AdRequest.AdStatusCallback() {

    override fun onDismiss() {
        viewModel.boostDialog?.removeListener(this)
        viewModel.boostDialog = null
        viewModel.viewModelScope.launch {
            onConfirmed()
        }
    }
}
