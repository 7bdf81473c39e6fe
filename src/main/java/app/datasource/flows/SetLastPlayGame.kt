/*
 * Records a play of one app inside the appsStore updateData transform. When no stored app has the
 * package name, the data is returned as it is.
 */
package app.datasource.flows

import app.datasource.MemStore

suspend fun setLastPlayGame(packageName: String) {
    MemStore.appsStore.updateData { currentApps ->
        currentApps.toBuilder().run {
            val oldOne =
                appsList.firstOrNull { appProto -> appProto.packageName == packageName }
            if (oldOne != null) {
                // Count the click on the played app and mark it as the only last played one
                val allApps = appsList.map { app ->
                    if (app.packageName == oldOne.packageName) {
                        app.toBuilder()
                            .setUserClick(app.userClick + 1)
                            .setLastPlayOne(true)
                            .build()
                    } else {
                        // Other entries keep their click counts and only lose the last-played
                        // flag.
                        app.toBuilder()
                            .setLastPlayOne(false)
                            .build()
                    }
                }
                // Clearing before addAllApps replaces the list instead of appending to it, so each
                // app appears once, in its original order.
                clearApps()
                addAllApps(allApps).build()
            } else {
                currentApps
            }
        }
    }

}
