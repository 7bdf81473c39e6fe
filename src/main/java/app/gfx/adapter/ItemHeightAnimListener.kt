/*
 * When a row's expand animation ends, posts that row's position and full itemHeight, followed by
 * two zeros, to the view model's sizeEvent, if that event holder is not null.
 */
package app.gfx.adapter

import android.animation.Animator
import app.datasource.Quad
import com.miderex.gamebooster.cyvolio.databean.GfxSetting

class ItemHeightAnimListener(
    val adapter: GfxSettingAdapter,
    val position: Int,
    val setting: GfxSetting
) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        adapter.viewModel.sizeEvent?.setValue(Quad(position, setting.itemHeight, 0, 0))
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

}
