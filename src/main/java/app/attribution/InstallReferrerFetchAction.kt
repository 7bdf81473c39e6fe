package app.attribution

import com.android.installreferrer.api.InstallReferrerClient

class InstallReferrerFetchAction(private val client: InstallReferrerClient) {
    operator fun invoke(): String? {
        // A null ReferrerDetails gives a null referrer string instead of an exception.
        return client.installReferrer?.installReferrer
    }
}
