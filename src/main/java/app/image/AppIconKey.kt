/*
 * A Glide cache key that hashes only the UTF-8 package name, so the icon resource id and size
 * never change the disk cache key.
 */
package app.image

import com.miderex.gamebooster.datasource.proto.AppProto
import java.security.MessageDigest
import com.bumptech.glide.load.Key

internal class AppIconKey(
    private val model: AppProto
) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(model.packageName.toByteArray(Charsets.UTF_8))

    }
}
