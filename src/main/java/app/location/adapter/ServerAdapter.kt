/*
 * Shows a sectioned list of server entries in a RecyclerView, built once from raw region protos by
 * buildServerList, which runs in init. Each proto's type picks its row: 1 is a nation or
 * Recommended title, 2 is a server and 3 is a server that ends its section; getItemViewType maps
 * these to view types 0, 1 and 2, and onCreateViewHolder and onBindViewHolder follow that mapping.
 * Binding runs in coroutines on the view model's scope. notifyItemSelected and
 * NormalViewHolder.bindServer share selectedServer to draw the tick, and a row click passes the
 * item to viewModel.selectRegion.
 */
package app.location.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.datasource.MemStore
import app.datasource.DeviceParams
import app.firebase.FirebaseRepository
import app.image.CountryFlagIcons
import com.bumptech.glide.Glide
import app.region.viewmodel.RegionViewModel
import app.location.fragment.LocationFragment
import com.miderex.gamebooster.BoosterApp
import com.miderex.gamebooster.datasource.proto.RegionItemProto
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * allServers is read only by init, which replaces servers with the grouped and sorted result of
 * buildServerList.
 */
class ServerAdapter(
    allServers: MutableList<RegionItemProto>,
    val viewModel: RegionViewModel,
    fragment: LocationFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set by notifyItemSelected and read by bindServer, which shows the tick on the row whose vid
     * matches.
     */
    var selectedServer: RegionItemProto? = null
    /**
     * The sorted, flattened list that every adapter position indexes into; its size is the item
     * count.
     */
    var servers = mutableListOf<RegionItemProto>()
    /**
     * Orders titles and servers into sections: the recommended title first, then recommended
     * items, then the rest. Within a group, items of the same nation put the title first, then
     * premium servers, then city name, then vid. Different nations sort by their title's position
     * in uniqueRegions and ping, so uniqueRegions must be set before sorting.
     */
    private val comparator = Comparator<RegionItemProto> { theOld, theNew ->
        val oldName = theOld.nation
        val newName = theNew.nation

        when {
            oldName == null && newName == null -> {
                return@Comparator 0
            }
            oldName == null -> {
                return@Comparator -1
            }
            newName == null -> {
                return@Comparator 1
            }

            // Only the Recommended title has recommended set together with type 1, since the
            // nation titles built from uniqueRegions leave recommended false; this pins it ahead
            // of everything else.
            theOld.recommended && theOld.type == 1 -> {
                return@Comparator -1
            }

            theNew.recommended && theNew.type == 1 -> {
                return@Comparator 1
            }

            theOld.recommended && !theNew.recommended -> {
                return@Comparator -1
            }

            !theOld.recommended && theNew.recommended -> {
                return@Comparator 1
            }

            theOld.recommended && theNew.recommended || !theOld.recommended && !theNew.recommended -> {
                // Same nation in the same group: the title sorts before its servers.
                if (oldName.compareTo(newName) == 0) {
                    when {
                        theOld.type == 1 && theNew.type != 1 -> {
                            return@Comparator -1
                        }

                        theNew.type == 1 && theOld.type != 1 -> {
                            return@Comparator 1
                        }
                        // both are server items, not titles
                        theNew.type != 1 && theOld.type != 1 -> {
                            when {
                                // Among two servers of one nation: premium first, then city (a
                                // null city counts as ""), then vid as the final tie-break.
                                theOld.premium && !theNew.premium -> return@Comparator -1
                                !theOld.premium && theNew.premium -> return@Comparator 1
                                else -> {
                                    val cityCompared =
                                        (theOld.city ?: "").compareTo(theNew.city ?: "")
                                    val vidCompared = theOld.vid.compareTo(theNew.vid)
                                    return@Comparator if (cityCompared != 0) cityCompared else vidCompared
                                }
                            }
                        }
                    }
                }

                // Looks up each nation's title in uniqueRegions; -1 means that nation's title is
                // absent, for example after it was dropped in buildServerList.
                val oldRegionIndex =
                    uniqueRegions.indexOfFirst { regionRegionItem -> regionRegionItem.nation == oldName }

                val newRegionIndex =
                    uniqueRegions.indexOfFirst { regionRegionItem -> regionRegionItem.nation == newName }

                // Nations that still have a title sort ahead of nations without one.
                if (oldRegionIndex >= 0 && newRegionIndex == -1) {
                    return@Comparator -1
                } else if (oldRegionIndex == -1 && newRegionIndex >= 0) {
                    return@Comparator 1
                } else if (oldRegionIndex < 0 || newRegionIndex < 0) {
                    // Neither nation has a title, so they fall back to an English upper-case name
                    // comparison, which ignores case.
                    return@Comparator oldName.uppercase(Locale.ENGLISH).compareTo(newName.uppercase(Locale.ENGLISH))
                }
                // The nation with the lower title ping comes first, and equal pings keep
                // uniqueRegions order. For example, nation A with ping 80 and nation B with ping
                // 40 puts B's section before A's.
                val oldRegionPing = uniqueRegions[oldRegionIndex].ping
                val newRegionPing = uniqueRegions[newRegionIndex].ping

                when {
                    oldRegionPing > newRegionPing -> return@Comparator 1
                    oldRegionPing < newRegionPing -> return@Comparator -1
                    else -> return@Comparator oldRegionIndex - newRegionIndex
                }
            }
        }
        -1
    }
    /**
     * Title entries, one per nation. buildServerList assigns it and then prunes it, and the
     * comparator reads it during sortWith.
     */
    private var uniqueRegions: List<RegionItemProto> = listOf()

    override fun getItemCount(): Int {
        return servers.size
    }

    /**
     * Proto type 1 gives view type 0, 2 gives 1 and 3 gives 2. Any other type throws, and so does
     * a position past the end, because getOrNull yields null there.
     */
    @Throws(IllegalArgumentException::class)
    override fun getItemViewType(position: Int): Int {
        val itemType = servers.getOrNull(position)?.type
        return when (itemType) {
            1 -> 0
            2 -> 1
            3 -> 2
            else -> throw IllegalArgumentException(
                "Could not found item type for position=$position"
            )
        }
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // bindServer is a suspend function, so each bind runs in a coroutine on viewModelScope.
        // The view type is computed again inside it from the same position.
        viewModel.viewModelScope.launch {
            when (getItemViewType(position)) {
                0 -> {
                    val titleHolder = holder as TitleViewHolder
                    val titleItem = servers.getOrNull(position)
                    if (titleItem != null) {
                        Glide
                            .with(titleHolder.flagIcon)
                            .load(
                                if (position == 0) {
                                    // The sort puts the Recommended title at index 0, so that
                                    // position gets the recommended icon and every other title
                                    // gets the dot.
                                    R.mipmap.ic_location_recommended // Recommended title.
                                } else {
                                    R.drawable.ic_location_title_dot // Nation title dot.
                                }
                            )
                            .centerInside()
                            .into(titleHolder.flagIcon)
                        // For the Recommended title this shows the literal nation text
                        // "Recommended".
                        titleHolder.titleText.text = titleItem.nation
                    }
                }
                //这里的的 NormalViewHolder 包括了 服务器 以及 导航尾项目。
                1 -> (holder as NormalViewHolder).bindServer(position)

                // TailViewHolder inherits all its binding from NormalViewHolder; only the inflated
                // layout differs.
                2 -> (holder as TailViewHolder).bindServer(position)

                else -> throw IllegalArgumentException(
                    "Could not found view holder for viewType=${getItemViewType(position)}"
                )
            }
        }
    }

    @Throws(IllegalArgumentException::class)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type picks the layout, and the holder class below follows the same mapping.
        val layout = when (viewType) {
            0 -> {
                R.layout.item_server_title
            }

            1 -> {
                R.layout.item_server_normal
            }

            2 -> {
                R.layout.item_server_tail
            }

            else -> throw IllegalArgumentException("Could not found layout for viewType=$viewType")
        }
        // attachToRoot is false because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return when (viewType) {
            0 -> TitleViewHolder(view)
            1 -> NormalViewHolder(view)
            2 -> TailViewHolder(view)
            else -> throw IllegalArgumentException(
                "Could not found view holder for viewType=$viewType"
            )
        }
    }

    /**
     * Builds the display list in steps: title entries, recommended servers, pruning of titles left
     * with no servers, one entry per remaining city id, sort, then tail marking. An empty input
     * returns an empty list and leaves uniqueRegions unchanged.
     */
    fun buildServerList(serverList: List<RegionItemProto>): MutableList<RegionItemProto> {
        val finalServerList = mutableListOf<RegionItemProto>()
        if (serverList.isEmpty()) {
            return finalServerList
        }
        // 获取所有服务器的唯一列表。
        uniqueRegions = serverList.distinctBy {
            it.nation
        }.map {
            RegionItemProto.newBuilder()
                .setType(1)
                .setAbbreviation(it.abbreviation)
                .setNation(it.nation)
                .setPing(it.ping)
                .build()
        }

        // The cid values to recommend: this default list, or only the cached server's cityId when
        // one exists.
        var connectedServerVIDs: List<Int> = listOf(1, 15, 16, 22)
        val connectedServer = MemStore.cachedServer
        if (connectedServer != null) {
            connectedServerVIDs = listOf(connectedServer.cityId)
        }

        // Copies of matching servers, flagged recommended and set to type 2.
        val recommendedVPNByCity = serverList.filter { region ->
            region.cid in connectedServerVIDs
        }.map { region ->
            region.toBuilder()
                .setRecommended(true)
                .setType(2)
                .build()
        }

        // each city: its first server with the average rating.
        val selectedRecommendedVPNByCity = mutableListOf<RegionItemProto>()
        // Collapses each cid to its first server with the mean rating, truncated. For example,
        // ratings 90 and 75 average to 82.5 and store 82.
        recommendedVPNByCity.groupBy { region ->
            region.cid
        }.forEach { (_, reg) ->
            val ratingAVG = reg.map { region ->
                region.rating
            }.average().toInt()
            val regioni = reg.firstOrNull()
            if (regioni != null) {
                selectedRecommendedVPNByCity += regioni.toBuilder()
                    .setRating(ratingAVG)
                    .build()
            }
        }

        // Add the Recommended title.
        selectedRecommendedVPNByCity.add(
            RegionItemProto.newBuilder()
                .setType(1)
                .setRecommended(true)
                .setNation("Recommended")
                .build()
        )

        // drop a nation's title when all of its servers are recommended.
        selectedRecommendedVPNByCity.distinctBy {
            // For each distinct nation in the recommended list, this collects that nation's
            // servers whose cid is not recommended. If there are none, the nation's title is
            // removed so no empty section is left.
            it.nation
        }.forEach { recommendedRegion ->
            val duplicatedRecommendedCity = serverList.filter { region ->
                region.nation == recommendedRegion.nation &&
                    selectedRecommendedVPNByCity.none { ele ->
                        ele.cid == region.cid
                    }
            }

            if (duplicatedRecommendedCity.isEmpty()) {
                uniqueRegions = uniqueRegions.filter { region -> region.nation != recommendedRegion.nation }
            }
        }

        // the servers which not included by RECOMMANDED list.
        val normalRegionWithoutRecommended = serverList.groupBy { region ->
            region.cid
        }.filter { region ->
            selectedRecommendedVPNByCity.none { rec ->
                rec.cid == region.key
            }
        }.map { m ->
            val ratingAVG = m.value.map { it.rating }.average().toInt()
            m.value.first().toBuilder().setRating(ratingAVG).build()
        }
        // Insertion order matters only among items the comparator ranks equal, because sortWith is
        // stable.
        finalServerList.addAll(normalRegionWithoutRecommended)
        finalServerList.addAll(uniqueRegions)
        // recommended servers and their title.
        finalServerList.addAll(selectedRecommendedVPNByCity)

        // Recomputes the same cid list as above, so both use one rule.
        val recCityIds: List<Int> = if (MemStore.cachedServer != null) {
            listOf(MemStore.cachedServer!!.cityId)
        } else {
            listOf(1, 15, 16, 22)
        }

        // Any type 2 entry whose cid is in that list gets recommended=true before sorting.
        for (i in finalServerList.indices) {
            val item = finalServerList[i]
            if (finalServerList[i].type == 2 &&
                recCityIds.any { cityId ->
                    cityId == item.cid
                }
            ) {
                finalServerList[i] = item.toBuilder()
                    .setType(2)
                    .setRecommended(true)
                    .build()
            }
        }
        // The comparator reads the uniqueRegions pruned above.
        finalServerList.sortWith(comparator)

        // Mark the last item, and each server item followed by a title, as tail items.
        for (i in finalServerList.indices) {
            val currentItem = finalServerList[i]
            val nextItem = finalServerList.getOrNull(i + 1)
            when {
                nextItem == null -> {
                    // 当前项目是列表中的最后一个。
                    finalServerList[i] = currentItem.toBuilder()
                        .setType(3)
                        .build()
                }
                finalServerList[i].type == 2 -> {
                    if (nextItem.type == 1) {
                        finalServerList[i] = currentItem.toBuilder()
                            .setType(3)
                            .build()
                    } else {
                        continue
                    }
                }
                else -> {
                    continue
                }
            }
        }

        return finalServerList
    }

    /**
     * Rebinds the visible rows of the newly and the previously selected server.
     */
    fun notifyItemSelected(
        locationRecyclerView: RecyclerView?,
        selectedRegion: RegionItemProto?
    ) {
        // Either argument being null makes this a no-op, and the selection stays unchanged.
        if (locationRecyclerView == null || selectedRegion == null) {
            return
        }
        // The selection must change before rebinding so that bindServer compares against the new
        // server.
        val originSelectedRegion = selectedServer
        selectedServer = selectedRegion
        var startIndex = 0
        val childCount = locationRecyclerView.childCount
        // Rows are found by cid; -1 means not in the list and matches no child, because children
        // whose position is -1 are skipped first.
        val selectedIndex = servers.indexOfFirst { it.cid == selectedRegion.cid }
        val unselectedIndex = servers.indexOfFirst { originSelectedRegion != null && it.cid == originSelectedRegion.cid }
        // Only children attached at the time are rebound. Off-screen rows pick up the new
        // selection when onBindViewHolder binds them later, since it reads selectedServer.
        // childCount is captured before the coroutine starts.
        viewModel.viewModelScope.launch {
            startIndex = 0
            while (startIndex < childCount) {
                val view = locationRecyclerView.getChildAt(startIndex)
                if (view == null) {
                    startIndex++
                    continue
                }
                val position = locationRecyclerView.getChildAdapterPosition(view)
                if (position == -1) {
                    startIndex++
                    continue
                }
                // rebind the new and the previous selection.
                if (selectedIndex == position || unselectedIndex == position) {
                    val viewHolder = locationRecyclerView.findContainingViewHolder(view)
                    // TailViewHolder is a NormalViewHolder, so tail rows are rebound too, while
                    // title holders are skipped.
                    if (viewHolder != null && viewHolder is NormalViewHolder) {
                        viewHolder.bindServer(position)
                    }
                }
                startIndex++
            }
        }
    }

    /**
     * Holds the icon and text views of a title row.
     */
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flagIcon: ImageView = itemView.findViewById(R.id.iv_nation_icon)
        val titleText: TextView = itemView.findViewById(R.id.tv_title)
    }

    // 普通项
    open inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        /**
         * The views are looked up once per holder and reused on every bind.
         */
        val flagIcon: ImageView = itemView.findViewById(R.id.iv_nation_icon)
        val selectedTick: ImageView = itemView.findViewById(R.id.iv_select_location_tick)
        val titleText: TextView = itemView.findViewById(R.id.tv_title)
        val groupBackground: View = itemView.findViewById(R.id.view_group_bg)
        val statusText: TextView = itemView.findViewById(R.id.tv_region_status)
        val delayText: TextView = itemView.findViewById(R.id.tv_delay_text)
        /**
         * The item last bound to this holder; onClick selects it.
         */
        var boundServer: RegionItemProto? = null

        /**
         * Only taps on groupBackground count, since bindServer registers this listener there. The
         * tap selects the bound item in the view model, then logs an analytics event with its
         * ping, city, the device mcc and source 1.
         */
        override fun onClick(v: View) {
            if (v == groupBackground) {
                // A tap before any bind does nothing.
                val vpni = boundServer ?: return
                viewModel.selectRegion(vpni)
                // analytics
                val city = vpni.city ?: ""
                val latency = vpni.ping.toFloat()
                val params = Bundle().apply {
                    putFloat("latency", latency)
                    putString("city", city)
                    putString("mcc", DeviceParams.mcc)
                    putInt("source", 1)
                }
                FirebaseRepository.getInstance().getAnalytics()?.logEvent("home_server_opt", params)
            }
        }

        suspend fun bindServer(position: Int) {
            // A position past the end returns early and leaves the views showing whatever they
            // held before.
            val item = servers.getOrNull(position) ?: return
            this.boundServer = item

            // The flag comes from the item's abbreviation via CountryFlagIcons.FLAG_BY_COUNTRY.
            Glide.with(flagIcon).load(CountryFlagIcons.FLAG_BY_COUNTRY[item.abbreviation]).into(flagIcon)
            titleText.text = item.city
            // Thresholds: a rating of 85 or more is idle, 70 to 84 is good, and anything lower is
            // busy; a rating of 82 shows good. The 100 default applies only if boundServer were
            // null, and it was just set.
            var rating = boundServer?.rating ?: 100
            val status = when {
                rating >= 85 -> {
                    MemStore.context.getString(R.string.location_server_idle)
                }

                rating >= 70 -> {
                   MemStore.context.getString(R.string.location_server_good)
                }
                else -> {
                    MemStore.context.getString(R.string.location_server_busy)
                }
            }
            statusText.text = status

            val greenColorInt = "#FF5DC252"
            val yellowColorInt = "#FFFFA246"
            val orangeColorInt = "#FFF25A5A"
            // Uses the same thresholds as the status text, so the tint always matches the label.
            val colorInt = when {
                rating >= 85 -> {
                    Color.parseColor(greenColorInt)
                }

                rating >= 70 -> {
                    Color.parseColor(yellowColorInt)
                }

                else -> {
                    Color.parseColor(orangeColorInt)
                }
            }
            statusText.backgroundTintList = ColorStateList.valueOf(colorInt)

            // Selection is matched by vid here, but notifyItemSelected finds rows by cid.
            if (boundServer?.vid != null && boundServer?.vid == selectedServer?.vid) {
                selectedTick.visibility = View.VISIBLE
            } else {
                selectedTick.visibility = View.GONE
            }

            // Registered on every bind, so a recycled holder always points at its current item
            // through boundServer.
            groupBackground.setOnClickListener(this)

            delayText.apply {
                setTextColor(Color.parseColor("#1EDF92"))
                text = "--"

                // Ping text: 0 or below shows "1000+ms", exactly 1000 shows "1000+ms", and 120
                // shows "120ms".
                var ping = boundServer!!.ping
                boundServer = boundServer?.toBuilder()?.setPing(ping)?.build()
                text = when {
                    (ping <= 0) -> {
                        "1000+ms"
                    }

                    else -> {
                        if (ping == 1000) {
                            "${ping}+"
                        } else {
                            "$ping"
                        }.plus("ms")
                    }
                }
                // Zero or negative pings get the bad colour. Below 250 is good and below 400 is normal.
                ping = if (ping <= 0) {
                    Int.MAX_VALUE
                } else {
                    ping
                }
                // For example, a ping of 300 is normal, while 0 becomes Int.MAX_VALUE and is bad.
                val color = when {
                    (ping < 250) -> {
                        BoosterApp.getAppContext()!!.resources.getColor(R.color.ping_good)
                    }

                    (ping < 400) -> {
                        BoosterApp.getAppContext()!!.resources.getColor(R.color.ping_normal)
                    }
                    else -> {
                        BoosterApp.getAppContext()!!.resources.getColor(R.color.ping_bad)
                    }
                }
                setTextColor(color)
            }
        }
    }

    /**
     * Differs from a normal row only by the layout that onCreateViewHolder inflates for view type
     * 2.
     */
    inner class TailViewHolder(itemView: View) : NormalViewHolder(itemView)

    /**
     * A DiffUtil callback that compares two item lists by position.
     */
    class ServerDiffCallback(
        private val oldList: List<RegionItemProto>,
        private val newList: List<RegionItemProto>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * Two titles count as the same item when their nation and recommended flag match, so a
         * change in a title's ping still counts as the same item. Other items need full message
         * equality, so a server whose ping or rating changed counts as a different item.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            // Items of different types never match.
            if (oldItem.type != newItem.type) return false

            // Titles compare only nation and recommended flag.
            if (oldItem.type == 1 && newItem.type == 1) {
                return oldItem.nation == newItem.nation && oldItem.recommended == newItem.recommended
            }

            return oldItem == newItem &&
                oldItem.nation == newItem.nation &&
                oldItem.city == newItem.city &&
                oldItem.vid == newItem.vid &&
                oldItem.type == newItem.type
        }

        /**
         * Applies the same rules as areItemsTheSame, so any pair of matched items also reports
         * equal contents.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            // Items of different types never match.
            if (oldItem.type != newItem.type) return false

            // Titles compare only nation and recommended flag.
            if (oldItem.type == 1 && newItem.type == 1) {
                return oldItem.nation == newItem.nation && oldItem.recommended == newItem.recommended
            }

            return oldItem == newItem &&
                oldItem.nation == newItem.nation &&
                oldItem.city == newItem.city &&
                oldItem.vid == newItem.vid &&
                oldItem.type == newItem.type
        }
    }

    /**
     * This block must stay after the property initializers, because Kotlin runs them in order and
     * buildServerList needs comparator and uniqueRegions already set.
     */
    init {
        val servers = buildServerList(allServers)
        this.servers = servers
    }
}
