/*
 * Runs when the ad is dismissed: detaches from the AdRequest held in the shared ref, clears the
 * ref, then runs onDismissed in the view model's scope.
 */
package app.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.AdRequest
import app.ads.AdRequest.AdStatusCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class BackToHomeListener(
    private val scope: ViewModel,
    private val dialogRef: Ref.ObjectRef<AdRequest?>,
    private val onDismissed: () -> Unit
) : AdStatusCallback() {
    override fun onDismiss() {
        dialogRef.element?.removeListener(this)
        dialogRef.element = null
        scope.viewModelScope.launch {
            onDismissed.invoke()
        }
    }
}
