/*
 * Sets the whitelist flag of the first stored app with a matching package name, inside the
 * appsStore updateData transform. If no app matches, the current data is returned unchanged.
 */
package app.datasource.flows

import app.datasource.MemStore

suspend fun setAppInWhiteList(packageName: String, inWhitelist: Boolean) {
    MemStore.appsStore.updateData { currentApps ->
        currentApps.toBuilder().run {
            val oldOne =
                appsList.firstOrNull { appProto -> appProto.packageName == packageName }
            if (oldOne != null) {
                // The entry is written back at the same index, so list order and the other entries
                // stay as they were.
                val position = appsList.indexOfFirst { it.packageName == packageName }
                setApps(
                    position,
                    oldOne.toBuilder()
                        .setInWhitelist(inWhitelist)
                        .build()
                )
                build()
            } else currentApps
        }
    }
}
