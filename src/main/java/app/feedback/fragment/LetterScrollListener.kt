package app.feedback.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.util.Locale

/**
 * Scrolls the whitelist to the first app matching the picked side bar letter.
 */
class LetterScrollListener(private val fragment: CleanWhitelistFragment, private val offsetDY: Float) : (String) -> Unit {
    override fun invoke(letter: String) {
        fragment.let {
            // The up arrow jumps to the top. Other letters pick the first non-whitelisted app
            // whose uppercased name starts with the letter.
            val position = if (letter == "\u2191") 0 else fragment.apps.indexOfFirst {
                it.name.uppercase(Locale.ENGLISH).startsWith(letter) && !it.inWhitelist
            }
            // -1 means no match, and the list stays where it is.
            if (position != -1) {
                (it.view?.findViewById<RecyclerView>(R.id.rv_clean_whitelist)?.layoutManager as? LinearLayoutManager)?.let { linearLayoutManager ->
                    val offset = -offsetDY.toInt()
                    // The negative offset places the item offsetDY pixels above the list's start
                    // edge.
                    linearLayoutManager.scrollToPositionWithOffset(position, offset)
                }
            }
        }
    }
}
