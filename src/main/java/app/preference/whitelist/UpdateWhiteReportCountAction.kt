/*
 * Overwrites the stored white report count with the given value when invoked, suspending until the
 * edit finishes.
 */
package app.preference.whitelist

import androidx.datastore.preferences.core.edit
import app.datasource.MemStore

class UpdateWhiteReportCountAction(private val count: Int) {

    suspend operator fun invoke() {
        MemStore.userStore.edit {
            it[WhitelistPreference.whiteReportCountKey] = count
        }
    }
}
