/*
 * Stamps a watermark onto a captured screenshot and saves it. The captured frame and the
 * watermark_bg bitmap are drawn onto a fresh ARGB_8888 bitmap, which is passed to
 * WindowToolActivity.saveScreenshot. The float view is also made visible again.
 */
package app.recording.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import app.floatwindow.callback.BitmapCallback
import com.miderex.gamebooster.windowtools.WindowToolActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

internal class WatermarkCallback(private val activity: WindowToolActivity) : BitmapCallback() {
    override fun onCaptured(image: Bitmap) {
        activity.floatWindow?.floatView?.visibility = View.VISIBLE
        val drawable =
            activity.getDrawable(R.mipmap.watermark_bg) as BitmapDrawable
        val bitmap = drawable.bitmap
        // The margin term is (0 * density + 0.5).toInt() = 0, so the watermark sits flush in the
        // bottom-right corner: a 1080x1920 capture with a 200x80 mark gives x=880, y=1840.
        val x: Int =
            image.width - bitmap.width - ((0.0f * activity.resources.displayMetrics.density) + 0.5f).toInt()
        val y: Int =
            image.height - bitmap.height - ((0.0f * activity.resources.displayMetrics.density) + 0.5f).toInt()
        val mutableBitmap =
            Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mutableBitmap)
        // The capture is drawn first so that the watermark lands on top of it.
        canvas.drawBitmap(image, 0.0f, 0.0f, null as Paint?)
        canvas.drawBitmap(
            bitmap,
            x.toFloat(),
            y.toFloat(),
            null as Paint?
        )
        canvas.save()
        canvas.restore()
        WindowToolActivity.saveScreenshot(activity, mutableBitmap)
    }
}
