/*
 * Switches the home screen between two modes from a Boolean: true enables swiping on the games
 * pager, shows iv_games and hides icon_tool, while false reverses all three and turns the boost
 * float window setting on.
 */
package app.home.fragment

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.datasource.MemStore
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class ToggleVisibilityObserver(private val fragment: app.home.fragment.HomeFragment) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        val showGrid = value as Boolean
        fragment.view?.findViewById<ViewPager2>(R.id.vp_games)
            ?.setUserInputEnabled(showGrid)
        fragment.view?.findViewById<ImageView>(R.id.iv_games)
            ?.apply {
                visibility = if (showGrid) View.VISIBLE else View.GONE
            }
        fragment.view?.findViewById<ImageView>(R.id.icon_tool)
            ?.apply {
                visibility = if (showGrid) View.GONE else View.VISIBLE
            }
        // This runs even when the fragment has no view, so the stored setting can change while no
        // widget is updated.
        MemStore.setBoostFloatWindow(!showGrid)
    }
}
