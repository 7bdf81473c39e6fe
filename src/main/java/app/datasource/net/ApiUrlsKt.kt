/*
 * Resolves service URLs from remote config through the FirebaseRepository singleton; the base and
 * feedback URLs are cached on its pendingKey and pendingValue fields after the first call.
 */
package app.datasource.net

import app.firebase.FirebaseRepository
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

fun getBaseUrl(): String {
    val repo = FirebaseRepository.getInstance()
    if (repo.pendingKey == null) {
        // Spaces are stripped, and a missing config falls back to defaultValues. Anything OkHttp
        // cannot parse as an HTTP URL, null included, is replaced by the fixed URL; the feedback
        // URL below works the same way.
        repo.pendingKey = repo.getRemoteConfig()?.getString("base_url")?.replace(" ", "")
            ?: repo.defaultValues["base_url"]
        if (repo.pendingKey?.toHttpUrlOrNull() == null) {
            repo.pendingKey =
                "https://base-api.example/v1/lightsail/"
        }
    }
    return repo.pendingKey!!
}

fun getFeedbackUrl(): String {
    val repo = FirebaseRepository.getInstance()
    if (repo.pendingValue == null) {
        repo.pendingValue = repo.getRemoteConfig()?.getString("feedback_url")?.replace(" ", "")
            ?: repo.defaultValues["feedback_url"]
        if (repo.pendingValue?.toHttpUrlOrNull() == null) {
            repo.pendingValue =
                "https://feedback-api.example/v1/package/"
        }
    }
    return repo.pendingValue!!
}

/**
 * Unlike the two above, this URL is neither cached nor validated, and it is an empty string when
 * neither source has a value.
 */
fun getBaseLogUrl(): String = FirebaseRepository.getInstance().run {
    getRemoteConfig()?.getString("base_log_url")
        ?: defaultValues["base_log_url"]
        ?: ""
}
