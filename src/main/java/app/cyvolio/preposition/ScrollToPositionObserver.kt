/*
 * Observer that reads each emitted value as a Quad holding a selected position and a scroll
 * distance. It smooth-scrolls the activity's recycler view vertically by that distance when the
 * selected position is at or beyond the last visible item.
 */
package app.cyvolio.preposition

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.datasource.Quad
import com.miderex.gamebooster.cyvolio.activity.CyvoLioActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import androidx.lifecycle.Observer

class ScrollToPositionObserver<T>(
    private val activity: CyvoLioActivity,
) : Observer<T> {
    override fun onChanged(it: T) {

        // The casts throw ClassCastException if the value is not a Quad or its first two elements
        // are not Int; the third and fourth elements are ignored.
        val locationScroller = it as Quad<*, *, *, *>
        val selectPosition = locationScroller.first
        val sortPosition = locationScroller.second

        val sortPosition2 = sortPosition as Int
        val selectPosition2 = selectPosition as Int

        val recyclerView2 = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = recyclerView2.layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            // Scrolls only at or past the position findLastVisibleItemPosition() returns; without a LinearLayoutManager
            // nothing happens.
            if (selectPosition2 >= layoutManager.findLastVisibleItemPosition()) {
                val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
                // sortPosition is passed as the vertical pixel delta, so 300 scrolls the content
                // 300 px downward; the horizontal delta is 0.
                recyclerView?.smoothScrollBy(0, sortPosition2)
            }
        }
    }
}
