/*
 * Hides a setting row's nested list only when its collapse animation ends, so the list stays
 * visible while its height shrinks to zero.
 */
package app.gfx.adapter

import android.animation.Animator
import android.view.View

class CollapseAnimatorListener(val holder: GfxSettingAdapter.SettingViewHolder) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        holder.recyclerView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
