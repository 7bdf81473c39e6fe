/*
 * Exposes app, region and game-info flows under shared names, joins the app list with game
 * artwork, turns the stored install referrer into a nullable value, and queues writes for
 * play-list membership, the app list and the region. Reads are flows that emit again when their
 * sources change. Each write launches on MemStore.ioScope and returns before it completes.
 */
package app.flows.update

import app.common.AppUtils
import app.datasource.MemStore
import app.datasource.flows.AppProtoFlow
import app.datasource.flows.GameInfoFlow
import app.datasource.flows.RegionFlows
import app.datasource.flows.setAppInPlayList
import app.datasource.flows.updateAppsFlow
import app.datasource.flows.UpdateRegionFlow
import com.miderex.gamebooster.datasource.proto.AppProto
import com.miderex.gamebooster.datasource.proto.InstallReferrerProto
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

object ProtoFlows {

    val appListFlow = AppProtoFlow.filteredAppsFlow
    val recommendedAppsFlow = AppProtoFlow.unlistedAppsFlow
    val gameNamesFlow = AppProtoFlow.packageNamesFlow
    val regionItemsFlow = RegionFlows.regionsItemFlow
    val regionItemFlow = RegionFlows.regionFlow
    val gamesFlow = GameInfoFlow.gameInfoFlow

    /**
     * Runs again whenever either the app list or the game info emits. Each app is matched by
     * package name. A matched cover or icon that passes empty2Null as non-null becomes baseUrl
     * plus that path, trimmed; otherwise the URL is an empty string. For baseUrl "img/" and icon
     * "a.png " the icon URL is "img/a.png". Index records the app's position in the list.
     */
    val gameWithInfoFlow = appListFlow.combine(gamesFlow) { list, gamesProto ->
        val result = arrayListOf<AppProto>()
        list.forEachIndexed { index, appProto ->
            val gameInfo = gamesProto.gamesList.find { it.packageName == appProto.packageName }
            result += appProto.toBuilder()
                .setCoverUrl(
                    if (gameInfo?.cover?.let { with(AppUtils) { it.empty2Null() } } == null) "" else (gamesProto.baseUrl + gameInfo!!.cover).trim()
                )
                .setIconUrl(
                    if (gameInfo?.icon?.let { with(AppUtils) { it.empty2Null() } } == null) "" else (gamesProto.baseUrl + gameInfo!!.icon).trim()
                )
                .setIndex(index)
                .build()
        }

        result
    }

    /**
     * A read IOException is replaced by the default proto, so readers keep the stream instead of
     * failing. Any other exception still propagates.
     */
    val installReferrerFlow = MemStore.appsLazy.value.data
        .catch { exception ->
            @Suppress("BlockingMethodInNonBlockingContext")
            if (exception is IOException) {
                emit(InstallReferrerProto.getDefaultInstance())
            } else {
                throw exception
            }
        }
        .map { proto ->
            val isEmpty = proto.source.isNullOrEmpty()
                    && proto.campaign.isNullOrEmpty()
                    && proto.medium.isNullOrEmpty()
                    && proto.content.isNullOrEmpty()
                    && proto.term.isNullOrEmpty()

            // A proto whose five fields are all null or empty maps to null. The default instance
            // emitted after an IOException has empty strings, so it also ends up as null.
            if (isEmpty) {
                return@map null
            }

            proto
        }

    fun addWhitelistPackage(packageName: String, inPlayList: Boolean) {
        // Fire-and-forget: no Job is kept, so callers cannot await the write or observe its
        // failure.
        GlobalScope.launch(
            MemStore.ioScope,
            block = { setAppInPlayList(packageName, inPlayList) }
        )
    }

    fun saveAppList(newList: List<AppProto>, removeNotExist: Boolean) {
        GlobalScope.launch(
            MemStore.ioScope,
            block = { updateAppsFlow(newList, removeNotExist) }
        )
    }

    fun saveRegion(region: RegionItemProto) {
        // UpdateRegionFlow is built with the region and then invoked inside the coroutine.
        GlobalScope.launch(
            MemStore.ioScope,
            block = { UpdateRegionFlow(region)() }
        )
    }
}
