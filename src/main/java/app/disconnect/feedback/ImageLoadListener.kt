package app.disconnect.feedback

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import l.d.a.o.a
import l.d.a.o.v.r
import l.d.a.s.i.h
import l.d.a.s.e

class ImageLoadListener(private val holder: CountryInfoObserver): e<Drawable> {
    override fun j(
        e: r?,
        model: Any?,
        target: h<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        return true
    }

    override fun d(
        resource: Drawable?,
        model: Any?,
        target: h<Drawable>?,
        dataSource: a?,
        isFirstResource: Boolean
    ): Boolean {
        val drawable = resource
        // A null resource falls back to a 1:1 ratio.
        var w = 1
        var h = 1
        drawable?.run {
            w = intrinsicWidth
            h = intrinsicHeight
        }
        (holder.activity.findViewById<AppCompatImageView>(R.id.iv_country)?.layoutParams as? ConstraintLayout.LayoutParams)?.also {
            // The ratio follows the drawable's intrinsic size. For example, 64×48 gives "64:48".
            it.dimensionRatio = "$w:$h"
        }
        // The drawable is applied here, after the ratio is set, so the view lays out at the new
        // ratio.
        holder.activity.findViewById<AppCompatImageView>(R.id.iv_country)?.setImageDrawable(drawable)
        return true
    }
}
