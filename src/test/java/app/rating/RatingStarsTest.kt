package app.rating

import android.view.ContextThemeWrapper
import android.view.View
import com.miderex.gamebooster.TryBoosterApp
import com.miderex.gamebooster.widget.rating.RatingAnimationView2
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The rating dialog's stars: a tap reports its one-based rating, and lights the stars up to it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class RatingStarsTest {
    @Test
    fun aTappedStarReportsItsRating() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val view = RatingAnimationView2(context, null)
        val ratings = mutableListOf<Int>()
        view.setRatingListener { ratings.add(it) }

        view.findViewById<View>(R.id.iv_star3)!!.performClick()
        view.findViewById<View>(R.id.iv_star5)!!.performClick()

        assertEquals(listOf(3, 5), ratings)
        // After the 5-star tap every star is lit.
        assertEquals(listOf(true, true, true, true, true), view.stars.map { it.isSelected })
    }
}
