package app.library.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.games.ui.MoreGamesFragment

class FragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        // Two pages, and both are new MoreGamesFragment instances whatever the position.
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return MoreGamesFragment()
    }
}
