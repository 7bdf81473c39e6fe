/*
 * Supplies the two pages of a ViewPager2 as new fragments: position 0 gets InstalledGamesFragment,
 * and every other position gets MoreGamesFragment.
 */
package app.library.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.games.ui.InstalledGamesFragment
import app.games.ui.MoreGamesFragment

class FragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        // Two pages: the installed games, then the game library.
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) InstalledGamesFragment() else MoreGamesFragment()
    }
}
