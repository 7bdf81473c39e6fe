/*
 * Keeps one cover holder's selection state and placement in step with the selected game. On each
 * new selection it cancels the holder's pending delayed-selection job and launches a new one in
 * the view model's scope. It then places the card at once. Cards left or right of the selected one
 * shift by whole page offsets, shrink to 0.75 and fade to 0.3, while the selected card returns to
 * full size. The shared jobRef lets only the latest selection for this holder still apply.
 */
package app.gameicon

import androidx.lifecycle.Observer
import app.datasource.MemStore
import app.home.anim.pager.PagerPageTransformer
import com.miderex.gamebooster.datasource.proto.AppProto
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class GameSelectionObserver(
    val holder: GamesCoverAdapter.GameIconViewHolder,
    val adapter: GamesCoverAdapter,
    val jobRef: Ref.ObjectRef<Job?>
) : Observer<AppProto> {

    override fun onChanged(t: AppProto?) {
        val newItem = t ?: return
        val boundProto = holder.boundProto ?: return
        val targetIsNewItem = newItem.packageName == boundProto.packageName
        // The host app's own package is never marked selected, even when it is the target.
        val selectedIsItem = targetIsNewItem && !(boundProto.packageName == MemStore.context.packageName)
        jobRef.element?.cancel()
        jobRef.element = adapter.viewModel?.let {
            it.viewModelScope.launch {
                newItem.delaySelect(selectedIsItem, this@GameSelectionObserver)
            }
        }

        // Both indices come from package names. A package missing from games gives -1, which still
        // feeds the offset arithmetic below.
        val boundItem = adapter.games.indexOfFirst { game ->
            game.packageName == boundProto.packageName
        }
        val itemIdx = adapter.games.indexOfFirst { game ->
            game.packageName == newItem.packageName
        }
        // Only direct neighbours get the extra side offset, and only while boosting is exactly
        // false. Example: selected at 2 and this card at 3 gives translationX = pageOffset * 1 +
        // sideOffset.
        val leftOffset =
            if (adapter.viewModel.boosting?.value == false && abs(itemIdx - boundItem) == 1)
                    PagerPageTransformer.getSideOffset()
                else 0F
        val scaleDownSize = 0.75F
        val disappearAlpha = 0.3F
        val view = holder.itemView
        if (boundItem < itemIdx) {
            view.translationX = -PagerPageTransformer.getPageOffset() * (itemIdx - boundItem) - leftOffset
            view.scaleX = scaleDownSize
            view.scaleY = scaleDownSize
            view.alpha = disappearAlpha
        } else if (boundItem > itemIdx) {
            view.translationX = PagerPageTransformer.getPageOffset() * (boundItem - itemIdx) + leftOffset
            view.scaleX = scaleDownSize
            view.scaleY = scaleDownSize
            view.alpha = disappearAlpha
        } else {
            view.translationX = 0F
            view.scaleX = 1F
            view.scaleY = 1F
            view.alpha = 1F
        }


    }

}
