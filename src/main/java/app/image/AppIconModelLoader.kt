/*
 * A Glide model loader that turns an app record into an icon load. Each request gets its key from
 * a shared model cache and gets a new fetcher at a fixed size. The factory reads that size from a
 * dimension resource on each build and shares one twelve-entry key cache across every loader it
 * builds.
 */
package app.image

import android.graphics.drawable.Drawable
import app.datasource.MemStore
import com.miderex.gamebooster.datasource.proto.AppProto
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.asCoroutineDispatcher
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.util.concurrent.Executors

internal class AppIconModelLoader(
    private val cache: ModelCache<AppProto, Key>,
    private val width: Int,
    private val height: Int
) : ModelLoader<AppProto, Drawable> {


    /**
     * Each loader owns its own single-thread executor and passes it to every fetcher it builds.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override fun buildLoadData(
        model: AppProto,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<Drawable> {
        // The lookup and the fetcher use the loader's stored size, not the width and height passed
        // to this call.
        var appIconKey: Key? = cache.get(model, this.width, this.height)
        if (appIconKey == null) {
            appIconKey = AppIconKey(model)
            cache.put(model, this.width, this.height, appIconKey)
        }
        return ModelLoader.LoadData(appIconKey, AppIconFetcher(model, null, this.width, this.height, dispatcher))
    }

    override fun handles(model: AppProto): Boolean {
       // This accepts every app record, so Glide uses this loader for any AppProto model.
       return true
    }


    internal class AppIconLoaderFactory : ModelLoaderFactory<AppProto, Drawable> {
        val cache = ModelCache<AppProto, Key>(12)
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AppProto, Drawable> {
            val px  = MemStore.context.resources.getDimension(R.dimen.games_item_icon_size).toInt()
            return AppIconModelLoader(cache, px,px)
        }

        override fun teardown() {

        }
    }

}
