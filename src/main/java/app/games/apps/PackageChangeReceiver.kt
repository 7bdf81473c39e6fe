/*
 * Keeps an in-memory set of apps in step with package installs, updates and removals, and saves
 * the whole set through ProtoFlows after each change. Creating the single instance registers the
 * receiver and starts a background scan. Launcher packages whose name hash is in
 * GameCenter.fallbackCodes are added at once, the rest go through addNonGameApps, and system
 * packages are added to AppFilterList. Every change runs in GlobalScope on MemStore.ioScope, so
 * sortedApps is shared between those coroutines and the broadcast callback. The companion also
 * opens a Play Store page for rating.
 */
package app.games.apps

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import app.booster.AppFilterList
import app.datasource.MemStore
import app.flows.update.ProtoFlows
import com.miderex.gamebooster.datasource.proto.AppProto
import java.util.concurrent.ConcurrentSkipListSet
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Obtain the instance through lazyInstance, because construction registers the receiver and starts
 * the scan.
 */
class PackageChangeReceiver private constructor() : BroadcastReceiver() {

    /**
     * Holds both game and non-game apps. The skip-list set treats entries that AppNameComparator
     * ranks equal as one entry, and it finds entries to remove through that comparator.
     */
    val sortedApps = ConcurrentSkipListSet<AppProto>(AppNameComparator())

    init {

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry the package name as a package: URI, so without this data scheme
        // the filter would match none of them.
        filter.addDataScheme("package")
        MemStore.context.registerReceiver(this, filter)

        // Split launcher apps into known games and other apps
        GlobalScope.launch(MemStore.ioScope) {
            System.currentTimeMillis()
            val pm = MemStore.context.packageManager
            val mainIntent = Intent(Intent.ACTION_MAIN, null).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            val list = MemStore.context.packageManager.queryIntentActivities(mainIntent, 0)
            val nonGames = mutableListOf<String>()
            list.forEach {
                // A package counts as a game only if fallbackCodes is loaded and holds its name's
                // hashCode. When fallbackCodes is null, every app goes to nonGames.
                if (GameCenter.fallbackCodes?.contains(it?.activityInfo?.packageName?.hashCode()) != true) {
                    nonGames += it.activityInfo.packageName
                    return@forEach
                }
                val name = it.loadLabel(pm).toString()
                sortedApps += AppProto.newBuilder()
                    .setName(name)
                    .setPackageName(it.activityInfo.packageName)
                    .setIconResourceId(it.activityInfo.applicationInfo.icon)
                    .build()
            }
            // Only this initial full scan saves with removeNotExist = true; every later save
            // passes false.
            ProtoFlows.saveAppList(sortedApps.toList(), removeNotExist = true)
            // Non-games are added in a separate coroutine that is launched only after this
            // games-only save has returned.
            addNonGameApps(nonGames)
            System.currentTimeMillis()

            // Collect system and updated system packages for the filter list
            val packagesToBeFiltered = MemStore.context.packageManager.getInstalledApplications(0)
                    .filter {
                        // Keeps apps flagged either as system or as updated system apps. The infix
                        // and binds tighter than >, so each mask is tested on its own.
                        it.flags and ApplicationInfo.FLAG_SYSTEM > 0 || it.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP > 0
                    }
                    .map { it.packageName }
                    .toMutableList()
            AppFilterList.packageNames.addAll(packagesToBeFiltered)

        }
    }

    /**
     * Looks up each package, skips names the package manager no longer knows, adds a labelled
     * entry, and saves once at the end, all on a background coroutine.
     */
    fun addNonGameApps(packageNames: List<String>) {
        GlobalScope.launch(MemStore.ioScope) {
            val pm = MemStore.context.packageManager
            packageNames.forEach {
                val applicationInfo = try {
                    pm.getPackageInfo(it, PackageManager.GET_META_DATA)
                } catch (e: PackageManager.NameNotFoundException) {
                    return@forEach
                }
                val name = applicationInfo.applicationInfo!!.loadLabel(pm).toString()
                sortedApps += AppProto.newBuilder()
                    .setName(name)
                    .setPackageName(it)
                    .setIconResourceId(applicationInfo.applicationInfo!!.icon)
                    .build()
            }
            ProtoFlows.saveAppList(sortedApps.toList(), removeNotExist = false)
        }
    }

    /**
     * True when the package is not a known game: its name hash is not in fallbackCodes, or
     * fallbackCodes is null. This mirrors the test in the initial scan.
     */
    fun isExcluded(s: String?) = GameCenter.fallbackCodes?.contains(s?.hashCode()) != true

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED -> {
                // For a package: URI, schemeSpecificPart is the package name.
                intent.data?.schemeSpecificPart?.also {
                    if (isExcluded(it)) addNonGameApps(listOf(it))
                    else GlobalScope.launch(MemStore.ioScope) {
                        val pm = MemStore.context.packageManager
                        val applicationInfo = try {
                            pm.getPackageInfo(it, PackageManager.GET_META_DATA)
                        } catch (e: PackageManager.NameNotFoundException) {
                            return@launch
                        }
                        val name = applicationInfo.applicationInfo!!.loadLabel(pm).toString()
                        val current = sortedApps.firstOrNull { appProto -> appProto.packageName == it }
                        // Building on the stored proto keeps its other fields, such as the
                        // play-list and click data, and refreshes only the name, package and icon.
                        val newBuilder = current?.toBuilder() ?: AppProto.newBuilder()
                        val proto = newBuilder
                            .setName(name)
                            .setPackageName(it)
                            .setIconResourceId(applicationInfo.applicationInfo!!.icon)
                            .build()
                        // ConcurrentSkipListSet.add keeps an existing equal entry rather than
                        // replacing it, so the old entry is found and removed explicitly before
                        // the rebuilt one is added.
                        val was = sortedApps.firstOrNull { appProto -> appProto.packageName == it }
                        if (was != null) sortedApps.remove(was)
                        sortedApps += proto
                        ProtoFlows.saveAppList(sortedApps.toList(), removeNotExist = false)
                    }
                }
            }
            Intent.ACTION_PACKAGE_REPLACED -> {
                intent.data?.schemeSpecificPart?.also {

                    // Same handling as ACTION_PACKAGE_ADDED, so an update refreshes the label and
                    // icon of the stored entry.
                    if (isExcluded(it)) addNonGameApps(listOf(it))
                    else GlobalScope.launch(MemStore.ioScope) {
                        val pm = MemStore.context.packageManager
                        val applicationInfo = try {
                            pm.getPackageInfo(it, PackageManager.GET_META_DATA)
                        } catch (e: PackageManager.NameNotFoundException) {
                            return@launch
                        }
                        val name = applicationInfo.applicationInfo!!.loadLabel(pm).toString()
                        val current = sortedApps.firstOrNull { appProto -> appProto.packageName == it }
                        val newBuilder = current?.toBuilder() ?: AppProto.newBuilder()
                        val proto = newBuilder
                            .setPackageName(it)
                            .setName(name)
                            .setIconResourceId(applicationInfo.applicationInfo!!.icon)
                            .build()
                        val was = sortedApps.firstOrNull { appProto -> appProto.packageName == it }
                        if (was != null) sortedApps.remove(was)
                        sortedApps += proto
                        ProtoFlows.saveAppList(sortedApps.toList(), removeNotExist = false)
                    }
                }

            }
            Intent.ACTION_PACKAGE_REMOVED -> {

                intent.data?.schemeSpecificPart?.also {
                    // A removal that is part of an update is skipped, which leaves the entry for
                    // the REPLACED branch. This return exits onReceive entirely.
                    if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return
                    val was = sortedApps.firstOrNull { appProto -> appProto.packageName == it } ?: return
                    // Saves only when an entry was actually removed.
                    if (sortedApps.remove(was)) {
                        ProtoFlows.saveAppList(sortedApps.toList(), removeNotExist = false)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Lazy, so the receiver is registered and the scan started only once, on first access.
         */
        val lazyInstance = lazy { PackageChangeReceiver() }

        /**
         * Calls before() and then startActivity, and returns true, only when a com.android.vending
         * activity resolves the link; otherwise nothing opens and the result is false.
         */
        fun rateApp(context: Context, packageName: String, queryParam: String, before: () -> Unit): Boolean {
            val uri = Uri.parse("market://details?id=$packageName$queryParam")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            var result = false
            val pm = context.packageManager
            // Open the first Play Store activity that handles the link
            for (it in pm.queryIntentActivities(intent, 0)) {
                if (it.activityInfo.applicationInfo.packageName == "com.android.vending") {
                    result = true
                    before()
                    intent.component =
                        ComponentName(it.activityInfo.applicationInfo.packageName, it.activityInfo.name)
                    context.startActivity(intent)
                    break
                }
            }
            return result
        }
    }
}
