/*
 * Shows a vertical strip of 28 labels (an up arrow, A to Z and #) and turns touches on it into
 * label picks. dispatchTouchEvent maps the touch's y position to an index in letters. It reports a
 * changed pick to letterChangedListener and shows that label in the text view given to
 * setTextView, and fadeAnimator later fades and hides that text view. onDraw lays the labels out
 * between the same topOffset and bottomOffset margins that the touch mapping uses.
 */
package com.miderex.gamebooster.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView

import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class SideBar(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var textHeight = 0f
    private var letterSpacing = 0f
    private var textSize = 0f
    private var bottomOffset = 0f
    private var topOffset = 0f
    private var textView: TextView? = null

    /**
     * After a 1000 ms wait, fades the popup from alpha 1 to 0 over 300 ms, then makes it INVISIBLE
     * when the run ends.
     */
    private val fadeAnimator = ObjectAnimator.ofFloat(0f, 1f).setDuration(300).also {
        it.interpolator = LinearInterpolator()
        it.addUpdateListener { animation ->
            val alpha = 1 - animation.animatedFraction
            textView?.visibility = visibility
            textView?.alpha = alpha
        }
        it.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                textView?.visibility = INVISIBLE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        it.startDelay = 1000
    }

    /**
     * -1 means nothing is picked; it is reset on finger lift so the same label is reported again
     * on the next touch.
     */
    private var selectedIndex = -1

    var letterChangedListener: ((String) -> Unit)? = null

    private val paint: Paint = Paint()

    init {
        // Margins of 44 dp converted to pixels, e.g. 88 px each at density 2; both the touch
        // mapping and the drawing leave them free of labels.
        topOffset = context.resources.displayMetrics.density * 44
        bottomOffset = context.resources.displayMetrics.density * 44
        // onDraw overwrites this with the gap that fits the current view height.
        letterSpacing = 5f
        textSize = context.resources.getDimension(R.dimen.clean_whitelist_sidebar_text_size)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val sideBarLetters = letters
        val action = event.action
        val y = event.y
        val oldIndex = selectedIndex
        // Scales the touch's place between the margins to an index, truncated toward zero. E.g.
        // height 800, margins 88: y = 400 gives (312 / 624) * 28 = 14, which is label N; indexes
        // outside 0..27 are ignored below.
        val newIndex =
            (((y - topOffset) / (height - topOffset - bottomOffset)) * sideBarLetters.size).toInt()
        when (action) {
            MotionEvent.ACTION_UP -> {
                background = ColorDrawable(Color.TRANSPARENT)
                selectedIndex = -1
                invalidate()
                fadeAnimator.start()
            }
            else -> {
                background = ColorDrawable(Color.TRANSPARENT)
                if (oldIndex != newIndex) {
                    if (newIndex >= 0 && newIndex < sideBarLetters.size) {
                        letterChangedListener?.invoke(sideBarLetters[newIndex])
                        // cancel() on a started fade fires onAnimationEnd, which hides the popup,
                        // so the lines below make it visible and opaque again after the restart.
                        fadeAnimator.cancel()
                        fadeAnimator.start()
                        textView?.alpha = 1f
                        textView?.text = sideBarLetters[newIndex]
                        textView?.visibility = VISIBLE
                        selectedIndex = newIndex
                        invalidate()
                    }
                }
            }
        }
        // Consumes every event, so the whole gesture stays with this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val sideBarLetters = letters
        super.onDraw(canvas)
        val height = height
        val width = width
        paint.color = Color.parseColor("#FFFFFF")
        paint.typeface = Typeface.SANS_SERIF
        paint.isAntiAlias = true
        paint.textSize = textSize
        val fontMetrics = paint.fontMetrics
        textHeight = fontMetrics.descent - fontMetrics.ascent
        // Shares the height left after margins, padding and all label heights among the 27 gaps
        // between 28 labels. E.g. height 800, margins 88, label height 20, no padding: (800 - 176
        // - 560) / 27 ≈ 2.37 px.
        letterSpacing = 1.0f *
                (height - topOffset - bottomOffset - textHeight * sideBarLetters.size - paddingTop - paddingBottom) / (sideBarLetters.size - 1)
        for (i in sideBarLetters.indices) {
            val xPos = width / 2 - paint.measureText(sideBarLetters[i]) / 2
            // Baseline of label i: one gap and one text height for each label before it, plus its
            // own height; with the numbers above, label 0 lands at 88 + 20 = 108.
            val yPos = topOffset + i * letterSpacing + textHeight * (i + 1) + paddingTop
            canvas.drawText(sideBarLetters[i], xPos, yPos, paint)
        }
    }

    fun setTextView(mTextDialog: TextView) {
        textView = mTextDialog
        mTextDialog.layoutParams
    }

    companion object {
        val letters = arrayOf(
            "↑",
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "#"
        )
    }
}
