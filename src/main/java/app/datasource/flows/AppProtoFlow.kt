/*
 * Derives app lists and package-name lists from the stored apps proto, each as a Flow mapped from
 * appsFlow. Membership tests run Collections.binarySearch on package-name hash codes, so they hold
 * only while GameCenter.primaryCodes.value and GameCenter.fallbackCodes are sorted ascending.
 */
package app.datasource.flows

import app.booster.AppFilterList
import app.datasource.MemStore
import app.games.apps.AppNameComparator
import app.games.apps.AppProtoOrdering
import app.games.apps.GameCenter
import com.miderex.gamebooster.datasource.proto.AppProto
import com.miderex.gamebooster.datasource.proto.AppsProto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import java.io.IOException
import java.util.Collections

object AppProtoFlow {
    private val appOrderComparator = AppProtoOrdering()
    private val packageComparator = AppNameComparator()

    val appsFlow: Flow<List<AppProto>> = MemStore.appsStore.data
        .catch { exception ->
            if (exception is IOException) {
                // Read failures become an empty apps list, so downstream flows emit empty lists;
                // other exceptions still end the flow.
                emit(AppsProto.getDefaultInstance())
            } else {
                throw exception
            }
        }
        .map { apps -> apps.appsList }

    /**
     * Keeps apps whose package hash is absent from primaryCodes and whose name and package name
     * both lack torr and vpn, ignoring case; a null name drops the app, since null == false is
     * false.
     */
    val filteredAppsFlow: Flow<List<AppProto>> = appsFlow.map { apps ->
        apps.filter { Collections.binarySearch(GameCenter.primaryCodes.value, it.packageName.hashCode()) < 0 }
            .filter { it.name?.contains("torr", true) == false }
            .filter { it.packageName?.contains("torr", true) == false }
            .filter { it.name?.contains("vpn", true) == false }
            .filter { it.packageName?.contains("vpn", true) == false }
            .map { app ->
                val playable = Collections.binarySearch(GameCenter.fallbackCodes, app.packageName.hashCode()) >= 0
                // Builds a copy with playable true exactly when the package hash is found in
                // fallbackCodes.
                app.toBuilder().setPlayable(playable).build()
            }.sortedWith(appOrderComparator)

    }
    val packageNamesFlow: Flow<List<String>> = appsFlow.map { apps ->
        apps.filter { it.inWhitelist }.map { it.packageName } + listOf(
            MemStore.context.packageName,
            "${MemStore.context.packageName}:bg",
            "com.android.vending",
            "com.google.android.gms",
            "com.google.android.contacts",
            "com.google.android.gsf",
            "com.google.android.syncadapters.contacts",
            "com.google.android.gms.policy_sidecar_aps",
            "com.apkmirror.gmapjar",
        ) + AppFilterList.packageNames
    }
    /**
     * Apps whose hash is missing from fallbackCodes, excluding this app itself, ordered by
     * packageComparator.
     */
    val unlistedAppsFlow: Flow<List<AppProto>> = appsFlow.map { apps ->
        apps.filter { Collections.binarySearch(GameCenter.fallbackCodes, it.packageName.hashCode()) < 0 }
            .filter { it.packageName != MemStore.context.packageName }
            .sortedWith(packageComparator)
    }

}
