/*
 * When the observed value is true, asks the view model's boostIfIdle to run a callback that copies
 * the game shown on the games pager and the selected region into the shared BoostRecord, then
 * opens DisconnectInfoActivity; a false value does nothing.
 */
package app.home.fragment

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.disconnect.BoostRecord
import com.miderex.gamebooster.disconnectview.activity.DisconnectInfoActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class ConditionalDisconnectObserver(private val fragment: app.home.fragment.HomeFragment) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A null or non-Boolean value makes this cast throw.
        if (value as Boolean) {
            fragment.viewModel?.boostIfIdle(fragment.requireContext()) {
                val vp = fragment.view
                    ?.findViewById<ViewPager2>(R.id.vp_games)
                // Without the pager the record keeps its earlier values, but the activity is still
                // started.
                if (vp != null) {
                    val item = vp.currentItem
                    BoostRecord.instance.game = fragment.gameAdapter?.games?.get(item)
                    BoostRecord.instance.selectedRegion = fragment.viewModel?.selectedRegion
                }
                fragment.requireContext()
                val intent =
                    Intent(fragment.requireContext(), DisconnectInfoActivity::class.java)
                fragment.startActivity(intent)
            }
        }
    }
}
