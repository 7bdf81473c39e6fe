/*
 * Glide listener for the country flag: it sizes the iv_country view to the loaded image's
 * proportions and sets the image itself.
 */
package app.disconnect.feedback

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(private val holder: CountryInfoObserver): RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning true tells Glide the failure is handled, so the target's error handling does
        // not run.
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val drawable = resource
        // Defaults to 1:1 when the resource is null; a 60x40 drawable gives the ratio "60:40".
        var w = 1
        var h = 1
        drawable?.run {
            w = intrinsicWidth
            h = intrinsicHeight
        }
        (holder.activity.findViewById<AppCompatImageView>(R.id.iv_country)?.layoutParams as? ConstraintLayout.LayoutParams)?.also {
            it.dimensionRatio = "$w:$h"
        }
        holder.activity.findViewById<AppCompatImageView>(R.id.iv_country)?.setImageDrawable(drawable)
        // True stops Glide from setting the resource on the target, which is why setImageDrawable
        // is called above.
        return true
    }
}
