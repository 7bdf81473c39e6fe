/*
 * Adds gaps between grid cells so that every column gets the same total width. Each cell takes a
 * share of the spacing on its left and right according to its column. Example with spanCount 3,
 * spacing 12 and includeEdge: the columns get left/right values of 12/4, 8/8 and 4/12, so inner
 * gaps and outer edges are all 12. Without edges they get 0/8, 4/4 and 8/0.
 */
package app.library.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Float,
    private val edgeSpacing: Int,
    private val includeEdge: Boolean,
    private val exceptionalPosition: List<Int> = emptyList()
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (exceptionalPosition.contains(position)) {
            // Apply no spacing for exceptional positions
            return
        }
        val column = position % spanCount

        // With edges, the first row gets edgeSpacing on top and every row gets it below. Without
        // edges, only rows after the first get it on top.
        if (includeEdge) {
            outRect.left = Math.ceil((spacing - column * spacing / spanCount).toDouble()).toInt()
            outRect.right = Math.ceil(((column + 1) * spacing / spanCount).toDouble()).toInt()

            if (position < spanCount) {
                outRect.top = edgeSpacing
            }
            outRect.bottom = edgeSpacing
        } else {
            outRect.left = Math.ceil((column * spacing / spanCount).toDouble()).toInt()
            outRect.right = Math.ceil((spacing - (column + 1) * spacing / spanCount).toDouble()).toInt()

            if (position >= spanCount) {
                outRect.top = edgeSpacing
            }
        }
    }
}
