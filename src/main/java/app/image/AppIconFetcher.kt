/*
 * A Glide data fetcher that loads an installed app's icon through the package manager, using the
 * model's package name and icon resource id. Bitmap icons are redrawn at the fetcher's fixed width
 * and height. cleanup and cancel do nothing, so a started load runs to completion.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.datasource.MemStore
import com.miderex.gamebooster.datasource.proto.AppProto
import kotlinx.coroutines.Deferred
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import kotlin.coroutines.CoroutineContext

internal class AppIconFetcher(
    private val model: AppProto,
    deferred: Deferred<out Drawable>?,
    private val width: Int,
    private val height: Int,
    private var dispatcher: CoroutineContext
): DataFetcher<Drawable> {

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
        try {
          // runCatching turns a missing package or icon into a null drawable handed to
          // callback.onDataReady. callback.onLoadFailed is reached only if onDataReady itself throws.
          val drawable = runCatching {
              val context = MemStore.context
              val pm = context.packageManager
                var iconDrawable = pm?.getDrawable(
                    model.packageName,
                    model.iconResourceId,
                    null
                )
                 // Bitmap icons are redrawn at the requested size, others are passed on as they are
                 (iconDrawable as? BitmapDrawable)?.let {
                     // The icon is drawn into a new ARGB_8888 bitmap. At 48 by 48 that bitmap
                     // takes 48*48*4 = 9216 bytes. setBounds changes the bounds of the drawable
                     // the package manager returned.
                     val returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                     val canvas = Canvas(returnedBitmap)
                     it.setBounds(0, 0, width, height)
                     it.draw(canvas)
                     iconDrawable = BitmapDrawable(context.resources, returnedBitmap)
                 }
                 iconDrawable

          }.getOrNull()

            callback.onDataReady(drawable)

        } catch (ex: Exception) {
            callback.onLoadFailed(ex)
        }
    }

    override fun getDataClass(): Class<Drawable> {
       return Drawable::class.java
    }



    override fun cleanup() {
    }

    override fun cancel() {
    }

    override fun getDataSource(): DataSource {
     // The source is reported as LOCAL because the icon comes from installed packages on the
     // device.
     return DataSource.LOCAL
    }


}
