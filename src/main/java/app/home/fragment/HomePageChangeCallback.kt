/*
 * Keeps the home screen in step with the games pager. Scrolling grows the game frame by up to 10%
 * halfway between pages. Settling on a page updates the game name, the indicator dots, the
 * selected game in both the view model and MemStore, and whether the boost button is enabled.
 */
package app.home.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import app.datasource.MemStore
import com.miderex.gamebooster.widget.ShapeImageView
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class HomePageChangeCallback(val fragment: HomeFragment) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Scale rises linearly to 1.1 at offset 0.5 and falls back toward 1 near the next page, so
        // offsets 0.25 and 0.75 both give 1.05.
        if (positionOffset <= 0.5f) {
            val scale = 1 + positionOffset * 0.1f / 0.5f
            fragment.view?.findViewById<View>(R.id.cl_home_game_frame)?.scaleX = scale
            fragment.view?.findViewById<View>(R.id.cl_home_game_frame)?.scaleY = scale
        } else {
            val scale = 1 + (1 - positionOffset) * 0.1f / 0.5f
            fragment.view?.findViewById<View>(R.id.cl_home_game_frame)?.scaleX = scale
            fragment.view?.findViewById<View>(R.id.cl_home_game_frame)?.scaleY = scale
        }
        if (positionOffset == 0f) {
            fragment.view?.findViewById<View>(R.id.cl_home_game_frame)?.scaleX = 1f
            fragment.view?.findViewById<View>(R.id.cl_home_game_frame)?.scaleY = 1f
        }
    }

    override fun onPageSelected(position: Int) {
        fragment.view?.findViewById<TextView>(R.id.tv_home_game_name)?.text =
            fragment.viewModel.games?.getOrNull(position)?.name
        // The dot at the selected index has its tint cleared, and every other dot gets
        // indicatorTint; children that are not AppCompatImageView are skipped.
        fragment.view?.findViewById<LinearLayout>(R.id.ll_games_indicator)?.children?.forEachIndexed { index, it ->
            val iv = it as? AppCompatImageView
            if (position == index) {
                iv?.imageTintList = null
            } else {
                iv?.imageTintList = fragment.indicatorTint
            }
        }
        fragment.viewModel.selectedGame.value = fragment.viewModel.games?.getOrNull(position)
        MemStore.currentGame.value = fragment.viewModel.games?.getOrNull(position)
        // The boost button is enabled unless the selected game's name equals home_title_none; a
        // position past the list gives a null name, which also enables it.
        val hide = fragment.viewModel.selectedGame.value?.name != fragment.getString(R.string.home_title_none)
        fragment.view?.findViewById<ShapeImageView>(R.id.siv_boost_now)!!.setEnabled(hide)
    }
}
