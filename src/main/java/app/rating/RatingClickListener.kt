/*
 * Click handler that selects the stars up to a fixed index and reports a one-based rating.
 */
package app.rating

import android.view.View
import com.miderex.gamebooster.widget.rating.RatingAnimationView2

class RatingClickListener(
    private val selectedCount: Int,
    private val ratingView: RatingAnimationView2,
    values: FloatArray,
    duration: Long
) : View.OnClickListener {

    override fun onClick(v: View) {
        var i = 0
        for (starView in ratingView.stars) {
            // With selectedCount 2, stars 0, 1 and 2 are selected, the rest are cleared, and the
            // listener receives 3.
            starView.isSelected = i++ <= selectedCount
        }

        (ratingView.ratingListener)?.invoke(selectedCount + 1)
    }

}
