/*
 * Sets up the app's Glide instance. By default, images decode to 16-bit RGB_565, and one 20 MiB
 * size serves the memory cache, the bitmap pool and the disk cache. Connectivity is watched
 * through the app's NetworkMonitor. URL loads go through the shared BoosterOkHttpClient, and
 * AppProto models become Drawables via AppIconLoaderFactory.
 */
package com.miderex.gamebooster.datasource.img

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.manager.ConnectivityMonitor
import com.bumptech.glide.manager.ConnectivityMonitorFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.miderex.gamebooster.datasource.proto.AppProto
import app.datasource.net.ConnectivityListenerSetter
import app.datasource.net.NetworkMonitor
import app.net.params.BoosterOkHttpClient
import app.image.AppIconModelLoader.AppIconLoaderFactory
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@GlideModule
class MyGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1000 image needs about 2 MB
        // instead of 4 MB.
        val decodeFormat = DecodeFormat.PREFER_RGB_565
        val options = RequestOptions().set(Downsampler.DECODE_FORMAT, decodeFormat)
            .set(GifOptions.DECODE_FORMAT, decodeFormat)

        builder.setDefaultRequestOptions(options)
        // 20 * 1024 * 1024 = 20,971,520 bytes; the memory cache and bitmap pool each get this
        // much, so together they can hold up to about 40 MiB of heap.
        val maxCacheSize = 20L * 1024 * 1024
        builder.setMemoryCache(LruResourceCache(maxCacheSize))
        builder.setBitmapPool(LruBitmapPool(maxCacheSize))
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, maxCacheSize))
        builder.setConnectivityMonitorFactory(LoaderFactory())
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace removes any loaders already registered for GlideUrl, so this one handles every
        // request.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java, OkHttpUrlLoader.Factory(BoosterOkHttpClient.instance.client)
        )
        // prepend puts this factory ahead of any other AppProto-to-Drawable loader, so it is tried
        // first.
        registry.prepend(
            AppProto::class.java,
            Drawable::class.java,
            AppIconLoaderFactory()
        )
    }

    /**
     * Returning false stops Glide from scanning the manifest for modules, leaving this annotated
     * module as the only source of settings.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    class LoaderFactory : ConnectivityMonitorFactory {
        /**
         * Every call returns the same NetworkMonitor. The listener is attached on the main thread:
         * at once if build runs there, otherwise only after build has returned.
         */
        override fun build(context: Context, listener: ConnectivityMonitor.ConnectivityListener): ConnectivityMonitor {
            val networkMonitor = NetworkMonitor.getInstance()
            GlobalScope.launch(Dispatchers.Main.immediate) { ConnectivityListenerSetter(networkMonitor, listener).setConnectivityListener() }
            return networkMonitor
        }
    }
}
