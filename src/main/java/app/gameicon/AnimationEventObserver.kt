/*
 * Animates one cover holder in response to boost-state events. Each Quad carries a reference
 * position, an animation duration, a start delay and a mode. The holder's own index in the
 * adapter's games list, minus the reference position, picks the branch of animateSlide that runs.
 */
package app.gameicon

import androidx.lifecycle.Observer
import app.datasource.Quad

class AnimationEventObserver(
    val holder: GamesCoverAdapter.GameIconViewHolder,
    val adapter: GamesCoverAdapter
) : Observer<Quad<Int, Long, Long, Int>> {

    override fun onChanged(t: Quad<Int, Long, Long, Int>) {
        // Mode 4 returns here; any value other than 1, 2 or 3 matches no branch below and does
        // nothing.
        if (t.fourth != 4) {
            val idx = adapter.games.indexOfFirst { game ->
                game.packageName == holder.boundProto?.packageName
            }
            // Example: holder at index 5 with reference 3 gives relativeIdx 2, a card to the
            // right. A holder whose package is not in games gets idx -1, which still animates it
            // as a left-hand card.
            val relativeIdx = idx - t.first
            val animDuration = t.second
            val startDelay = t.third
            when (t.fourth) {
                1 -> {
                    holder.animateSlide(relativeIdx, animDuration, startDelay, false)
                }
                2 -> {
                    if (relativeIdx == 0) {
                        holder.animateSlide(relativeIdx, animDuration, startDelay, true)
                    }
                }
                3 -> {
                    holder.animateSlide(relativeIdx, animDuration, startDelay, true)
                }
            }
        }
    }

}
