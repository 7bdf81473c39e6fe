/*
 * Shows the games tip for three seconds each time the count reaches 10 or more. Any earlier timer
 * held in the fragment's tipJob is cancelled first, so a new count restarts the full three
 * seconds.
 */
package app.games.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InstalledCountObserver(val fragment: GamesFragment) : Observer<Int> {
    override fun onChanged(value: Int?) {
        // A count of 9 returns here and leaves the tip unchanged; a count of 10 shows it.
        if (value!!.toInt() < 10) return
        fragment.tipJob?.cancel()
        fragment.tipJob = GlobalScope.launch(Dispatchers.Main) {
            fragment.view?.findViewById<TextView>(R.id.tv_games_tip)?.visibility =
                View.VISIBLE
            delay(3000)
            fragment.view?.findViewById<TextView>(R.id.tv_games_tip)?.visibility =
                View.GONE
        }
    }
}
