package app.attribution

import androidx.datastore.preferences.core.edit

class SaveInstallReferrerAction(
    private val installReferrer: String
) {
    suspend operator fun invoke() {
        // The referrer is written inside one DataStore edit, applied atomically.
        PreferencesKeys.dataStoreLazy.value.edit {
            SetInstallReferrerEditAction(it).invoke(installReferrer)
        }
    }
}
