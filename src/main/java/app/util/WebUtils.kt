package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens web links (the server survey form) in the device's browser. */
object WebUtils {
    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }
}
