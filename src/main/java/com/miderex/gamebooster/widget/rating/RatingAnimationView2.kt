/*
 * Builds a five-star rating row whose stars pulse one after another while a hand image slides
 * across them. The constructor inflates the layout, starts a staggered pair of scale animators for
 * each star and one translation animator for the hand, and keeps every animator it creates in a
 * list. Detaching the view cancels them. When the last star's horizontal pulse ends, a listener
 * marks all five stars selected. Each star's click listener receives its index and this view.
 */
package com.miderex.gamebooster.widget.rating

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import app.rating.RatingClickListener
import com.miderex.gamebooster.widget.OkConstraintLayout
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import unnamed.HandHintRunnable

class RatingAnimationView2 : OkConstraintLayout {
    /**
     * Ordered iv_star1 to iv_star5; the position in this list is the index passed to each star's
     * click listener.
     */
    lateinit var stars: List<ImageView>
    /**
     * Holds the scale and translation animators started in the constructor so onDetachedFromWindow
     * can cancel them.
     */
    private val animators = ArrayList<ObjectAnimator>()
    @JvmField
    var ratingListener: ((Int) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.layout_rating, this, true)
        stars = listOf(
                findViewById<ImageView>(R.id.iv_star1)!!, findViewById<ImageView>(R.id.iv_star2)!!, findViewById<ImageView>(R.id.iv_star3)!!,
                findViewById<ImageView>(R.id.iv_star4)!!, findViewById<ImageView>(R.id.iv_star5)!!
        )

        // Usable width inside the dialog: dialog width minus both horizontal margins.
        var moveLength =
            context.resources.getDimension(R.dimen.stylish_dialog_width) -
                    context.resources.getDimension(R.dimen.stylish_dialog_margin_start) -
                    context.resources.getDimension(R.dimen.stylish_dialog_margin_end)

        // calculate space between
        val space = (moveLength - context.resources.getDimension(R.dimen.rating_star_size) * 5) / (6)

        // Cuts the width down to the hand's travel distance, from the first star's start to the
        // last star's start. Five stars and six equal gaps are assumed. For example, width 300 and
        // star size 40 give a space of 16.67 and a travel of 300 - 33.33 - 40 = 226.67.
        moveLength = moveLength - space * 2 - context.resources.getDimension(R.dimen.rating_star_size)

        val slideAnimDuration = 1250L
        val startDelay = 500L

        val scaleAnimDuration = 308L

        // scale animation
        val scaleStartDelay = startDelay
        // Stagger between stars is 1250 / 15 = 83 ms with Long division. Star i therefore starts
        // 500 + 83·i ms after start(), so the fifth star starts at 832 ms.
        val scaleStartDelayInterval = slideAnimDuration / 15

        val middleY1 = 0.7f
        val middleY2 = 0.7f
        val middleX1 = middleY1
        val middleX2 = middleY2
        // Keyframes for a 308 ms pulse go from 1.5x down to normal, dip to 0.7x, then settle at
        // 1x. The X and Y axes use identical values.
        val scaleXValues = floatArrayOf(1.5f, 1.2f, 1f, middleX1, middleX2, 1f)
        val scaleYValues = floatArrayOf(1.5f, 1.2f, 1f, middleY1, middleY2, 1f)


        for ((i, v) in stars.withIndex()) {

            val starDuration = scaleStartDelayInterval * i

            val sx = ObjectAnimator.ofFloat(v, "scaleX", *scaleXValues).setDuration(scaleAnimDuration)
            sx.startDelay = scaleStartDelay + starDuration
            // Only the final star's scaleX animator gets the listener, so the stars become
            // selected once the whole sequence has run rather than one by one.
            if (i == stars.size - 1) sx.addListener(StarsAnimationListener(stars))
            animators.add(sx)
            sx.start()

            val sy = ObjectAnimator.ofFloat(v, "scaleY", *scaleYValues).setDuration(scaleAnimDuration)
            sy.startDelay = scaleStartDelay + starDuration
            animators.add(sy)
            sy.start()

            // The star is hidden here, and a HandHintRunnable is posted with the same delay as
            // that star's pulse.
            v.visibility = View.INVISIBLE
            v.postDelayed(HandHintRunnable(0, v), scaleStartDelay + starDuration)
            v.setOnClickListener(RatingClickListener(i, this, scaleXValues, 500L))
        }

        val iv_hand = findViewById<ImageView>(R.id.iv_hand)!!

        iv_hand.visibility = View.INVISIBLE
        iv_hand.postDelayed(HandHintRunnable(1, this), startDelay)

        // slide the hand across the stars
        val moveXBackValues = (0..15).toList().map { it * (moveLength) / (15) }.toFloatArray()
        val moveXValues = moveXBackValues

        // The hand moves through 16 evenly spaced keyframes from 0 to the travel distance, in
        // steps of travel/15. It takes 625 ms, half the slide duration, and waits the same 500 ms
        // as the first star.
        val moveX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_hand), "translationX", *moveXValues).setDuration(slideAnimDuration / 2)
        moveX.startDelay = startDelay
        moveX.interpolator = DecelerateInterpolator()
        animators.add(moveX)
        moveX.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops pending and running animators so they no longer drive views of a detached layout.
        animators.forEach { it.cancel() }
    }

    fun setRatingListener(listener: (Int) -> Unit) {
        ratingListener = listener
    }

    /**
     * Sets every star's selected state when its animator ends. Because Animator reports end after
     * cancel as well, cancelling in onDetachedFromWindow also selects the stars.
     */
    class StarsAnimationListener(val images: List<ImageView>) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            images.forEach {
                it.isSelected = true
            }
        }
    }
}
