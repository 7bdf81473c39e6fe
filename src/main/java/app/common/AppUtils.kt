/*
 * Shared helpers: a float-to-pixel scale read from MemStore's context resources, empty-to-null
 * conversions for strings and lists, a status color chosen by numeric level, and a hex MD5 digest.
 */
package app.common

import android.graphics.Color
import android.util.TypedValue
import app.datasource.MemStore
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import java.math.BigInteger
import java.security.MessageDigest

object AppUtils {
    var colorDanger = Color.parseColor("#FFFF5D3F")
    var colorWarning = Color.parseColor("#FFFFD245")
    var colorGood = Color.parseColor("#FF1AC496")

    /**
     * applyDimension multiplies by the display density and the division cancels it, so 10f becomes
     * 15f on tablets and 30f elsewhere.
     */
    fun Float.dpToPixel(): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this, MemStore.context.resources.displayMetrics
        ) / MemStore.context.resources.displayMetrics.density * if (MemStore.context.resources.getBoolean(
                R.bool.is_tablet
            )
        ) 1.5f else 3f

    fun String.empty2Null() = if (this.isEmpty()) null else this
    fun <T> List<T>.empty2Null() = if (this.isEmpty()) null else this
    /**
     * 70 and below is good, 71 through 89 is warning, and 90 or more is danger; for example, 85
     * gives colorWarning.
     */
    fun Int.colorForLevel() = when {
        this <= 70 -> colorGood
        this < 90 -> colorWarning
        else -> colorDanger
    }

    fun md5(text: String): String {
        val md = MessageDigest.getInstance("MD5")
        // Signum 1 keeps the digest non-negative, and padStart restores the leading zeros that
        // BigInteger drops from the hex form.
        return BigInteger(1, md.digest(text.toByteArray())).toString(16).padStart(32, '0')
    }
}
