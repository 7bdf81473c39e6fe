/*
 * Jumps the games pager, without animation, to the page whose index matches the clicked view's
 * position in the indicator row.
 */
package app.home.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class IndicatorClickListener(val fragment: HomeFragment, i: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val idx =
            fragment.view?.findViewById<LinearLayout>(R.id.ll_games_indicator)!!.indexOfChild(v)
        // A view that is not a child of the indicator row gives -1, and the pager is left alone.
        if (idx == -1) {
            return
        }
        fragment.view?.findViewById<ViewPager2>(R.id.vp_games)!!.setCurrentItem(idx, false)
    }

}
