/*
 * Sets the observer holder's icon selection after a 250 ms delay; cancelling the job during the
 * delay drops the change.
 */
package app.gameicon

import com.miderex.gamebooster.datasource.proto.AppProto
import kotlinx.coroutines.delay

suspend fun AppProto.delaySelect(
    targetIsNewItem: Boolean,
    observer: GameSelectionObserver
) {

    delay(250L)
    observer.holder.icon?.isSelected = targetIsNewItem

}
