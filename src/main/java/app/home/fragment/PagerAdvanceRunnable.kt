/*
 * When run, it acts on the games pager only if the fragment still has a view.
 */
package app.home.fragment

import androidx.viewpager2.widget.ViewPager2
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class PagerAdvanceRunnable(val fragment: HomeFragment) : Runnable {

    override fun run() {
        // With no view, indexOne is null and the else branch's lookup is null too, so neither call
        // happens.
        val indexOne = fragment.view?.findViewById<ViewPager2>(R.id.vp_games)
        // Page 0 calls requestTransform(). Any other page scrolls smoothly back to page 0.
        if (indexOne != null && indexOne.getCurrentItem() == 0) {
            fragment.view?.findViewById<ViewPager2>(R.id.vp_games)?.requestTransform()
        } else {
            fragment.view?.findViewById<ViewPager2>(R.id.vp_games)?.setCurrentItem(0, true)
        }
    }
}
