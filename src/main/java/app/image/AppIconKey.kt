package app.image

import com.miderex.gamebooster.datasource.proto.AppProto
import java.security.MessageDigest
import l.d.a.o.m

internal class AppIconKey(
    private val model: AppProto
) : m {

    /**
     * Only the package name feeds the digest, so a changed icon resource id keeps the same key.
     */
    override fun b(messageDigest: MessageDigest) {
        messageDigest.update(model.packageName.toByteArray(Charsets.UTF_8))

    }
}
