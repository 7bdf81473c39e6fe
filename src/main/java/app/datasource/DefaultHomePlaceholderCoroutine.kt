package app.datasource

import android.graphics.drawable.Drawable
import app.common.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.Target
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Loads the default home game placeholder with rounded corners, blocking until it is ready,
 * and stores it in [MemStore.appIconDrawable].
 */
suspend fun defaultHomePlaceholder(): Drawable? {
    if (MemStore.appIconDrawable.get() != null) {
        return MemStore.appIconDrawable.get()
    }

    // An 11dp corner radius converted to pixels for the current screen density.
    val radiusPx = with(AppUtils) { (11f).dpToPixel() }.toInt()
    val futureTarget = Glide.with(MemStore.appContext())
        .asDrawable()
        .load(R.mipmap.bg_home_game_place_holder)
        .transform(RoundedCorners(radiusPx))
        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

    // get() blocks until Glide finishes loading, so this must not run on the main thread.
    val drawable = futureTarget.get()
    MemStore.appIconDrawable.getAndSet(drawable)
    return drawable
}

private val placeholderLazy by lazy { GlobalScope.async(MemStore.ioDispatcher) { defaultHomePlaceholder() } }

/** The home carousel's card placeholder, loaded once in the background (GamesCoverAdapter). */
fun MemStore.getRegionLazy(): Deferred<Drawable?> = placeholderLazy
