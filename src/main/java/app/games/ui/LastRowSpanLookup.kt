/*
 * Gives the last position in the fragment's installedApps the whole span count, so the last entry
 * takes a row alone; every other position takes one column.
 */
package app.games.ui

import androidx.recyclerview.widget.GridLayoutManager

class LastRowSpanLookup(private val owner: InstalledGamesFragment, private val layoutManager: GridLayoutManager) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int) =
        if (position == owner.installedApps.size - 1)
            layoutManager.spanCount
        else
            1
}
