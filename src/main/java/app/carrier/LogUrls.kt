/*
 * Chooses the log-config, default log, API base addresses and a dist name for the running app by
 * hashing its package name with NetworkUtils.md5 and matching the lowercase digest against fixed
 * lists. logFormat splits packages into two groups, and logUrl and defaultLogUrl branch on that
 * group. Stats addresses pass through atStatsUrl, which can redirect them to the host set by
 * remote config.
 */
package app.carrier

import app.connection.AppConfigStore
import app.net.pool.NetworkUtils
import app.firebase.FirebaseRepository
import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object LogUrls {

/**
 * Returns 1 when the package digest is one of the five listed, otherwise 2, so callers only ever
 * see these two values.
 */
fun logFormat(): Int {
    return when (NetworkUtils.md5(Memory.getInstance().context.packageName).lowercase(Locale.ENGLISH)) {
        "727e6ff011251aab2c84d84cd182539a",
        "effbffb0fc2f18244941a9aaca641eee",
        "b952df3e90ff9412701c73cb668421e0",
        "93f2b11acd02a0c5e69240dda590df7a",
        "0f4f7b8b4b98ff823ebddff7666f00ec" -> 1

        else -> 2
    }

}

fun logUrl(): String {
    return when (logFormat()) {
        1 -> "https://stats.example/config/stat.conf".atStatsUrl()
        2 -> "https://stats.example/config/sdkstat.conf".atStatsUrl()
        else -> throw IllegalStateException("Can't found log config for ${Memory.getInstance().context.packageName}")
    }

}

/**
 * The stats server's address from the remote-config setting stats_url (res/xml/remote_config_defaults.xml points
 * it at the local server); without a valid one the address stays as written.
 */
private fun String.atStatsUrl(): String {
    // Prefers the live remote-config value and falls back to the bundled default; if neither
    // parses as an HttpUrl, the address is returned unchanged.
    val repo = FirebaseRepository.getInstance()
    val stats = (repo.getRemoteConfig()?.getString("stats_url") ?: repo.defaultValues["stats_url"])?.toHttpUrlOrNull()
        ?: return this
    return toHttpUrl().newBuilder().scheme(stats.scheme).host(stats.host).port(stats.port).build().toString()
}

fun defaultLogUrl(): String {
    return when (logFormat()) {
        1 -> "https://d1.cdn.example"
        2 -> "https://d2.cdn.example"
        else -> throw IllegalStateException("Can't found default log url for ${Memory.getInstance().context.packageName}")
    }
}

/**
 * The five listed digests get the papp path and every other package gets psdk; either result is
 * then redirected through atStatsUrl.
 */
fun apiBaseUrl(): String {
    return when (NetworkUtils.md5(Memory.getInstance().context.packageName).lowercase(Locale.ENGLISH)) {
        "727e6ff011251aab2c84d84cd182539a" -> "https://api.stats.example/papp/pa/v3/dist"
        "effbffb0fc2f18244941a9aaca641eee" -> "https://api.stats.example/papp/pa/v3/dist"
        "93f2b11acd02a0c5e69240dda590df7a" -> "https://api.stats.example/papp/pa/v3/dist"
        "b952df3e90ff9412701c73cb668421e0" -> "https://api.stats.example/papp/pa/v3/dist"
        "0f4f7b8b4b98ff823ebddff7666f00ec" -> "https://api.stats.example/papp/pa/v3/dist"
        else -> "https://api.stats.example/psdk/pa/v3/dist"
    }.atStatsUrl()
}

fun distName(): String {
    // The "_2" suffix is added only when useV3Keys is false, so package p hashes as "p_2" then.
    val name = Memory.getInstance().context.packageName + if (AppConfigStore.useV3Keys) "" else "_2"
    // Four digests map to the literal "dist"; every other package, including the fifth digest used
    // above, gets the MD5 of the suffixed name.
    return when (NetworkUtils.md5(Memory.getInstance().context.packageName).lowercase(Locale.ENGLISH)) {
        "effbffb0fc2f18244941a9aaca641eee",
        "93f2b11acd02a0c5e69240dda590df7a",
        "727e6ff011251aab2c84d84cd182539a",
        "0f4f7b8b4b98ff823ebddff7666f00ec" -> "dist"

        else -> NetworkUtils.md5(name).lowercase(Locale.ENGLISH)
    }
}
}
