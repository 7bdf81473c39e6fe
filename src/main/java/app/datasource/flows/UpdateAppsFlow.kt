/*
 * Merges a new app list into the stored one inside the appsStore updateData transform. Merged
 * input apps come first, in input order, and any stored apps that are kept follow them.
 */
package app.datasource.flows

import app.datasource.MemStore
import com.miderex.gamebooster.datasource.proto.AppProto

suspend fun updateAppsFlow(apps: List<AppProto>, onlyMatching: Boolean) {
    MemStore.appsStore.updateData { currentApps ->
        currentApps.toBuilder().run {
            // With onlyMatching false, every stored app is a candidate, so rest is empty and
            // stored apps missing from apps are dropped. With true, those apps are kept after the
            // input.
            val excludeList =
                if (onlyMatching) appsList.filter { apps.map { it.packageName }.contains(it.packageName) }
                else
                    appsList
            val rest =
                appsList.filter { !excludeList.map { it.packageName }.contains(it.packageName) }
            // Stored entries take the new name and icon; unknown apps are added as given
            val map = apps.map {
                val firstOrNull =
                    excludeList.firstOrNull { appProto -> it.packageName == appProto.packageName }
                if (firstOrNull != null) firstOrNull.toBuilder()
                    .setName(it.name)
                    .setIconResourceId(it.iconResourceId)
                    .build()
                else it
            }
            val finalMap = map + rest
            clearApps()
            addAllApps(finalMap).build()
        }

    }
}
