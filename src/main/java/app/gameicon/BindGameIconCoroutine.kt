/*
 * Loads a game cover into a holder's two image views once the placeholder drawable is ready. The
 * call suspends on the deferred drawable, then picks the image source. The "none" entry uses its
 * resource id. Any other entry uses its cover URL, or the default card drawable when the URL or
 * the result of empty2Null is null. Both loads use the adapter's shared rounded-corner transform.
 */
package app.gameicon

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import app.common.AppUtils
import app.datasource.MemStore
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Deferred

suspend fun GamesCoverAdapter.GameIconViewHolder.bindGameIcon(
    adapter: GamesCoverAdapter,
    regionLazy: Deferred<Drawable?>
) {
    val bgDrawable = regionLazy.await()

    val coverContent: Any? = if (
        boundProto?.name == MemStore.context.getString(R.string.home_title_none)
        ) {
        boundProto?.iconResourceId
    } else {
        boundProto?.coverUrl
            ?.let { url -> with(AppUtils) { url.empty2Null() } }
            ?: R.mipmap.bg_home_icon_card
    }

    // A context that is not an Activity, or a destroyed one, skips both loads entirely.
    val activity = icon.context as? Activity
    if (activity != null && !activity.isDestroyed) {
        Glide
            .with(icon).load(coverContent)
            .placeholder(bgDrawable)
            .centerCrop().transform(adapter.cornerTransform)
            .into(icon)

        // Over the default card, the second view shows the bound AppProto itself, loaded through
        // Glide. Otherwise it is hidden, so a recycled holder does not keep a previous overlay.
        if (coverContent == R.mipmap.bg_home_icon_card) {
            icon2.visibility = View.VISIBLE

            Glide
                .with(icon2).load(boundProto)
                .centerCrop().transform(adapter.cornerTransform)
                .into(icon2)
        } else {
            icon2.visibility = View.GONE
        }
    }
}
